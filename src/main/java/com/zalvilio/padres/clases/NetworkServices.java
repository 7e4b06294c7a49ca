package com.zalvilio.padres.clases;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.zalvilio.padres.controladores.actividades.PrincipalActivity;

public class NetworkServices extends Service {
    private final Binder binderServices = new LocalNetworkBinder();
    private PrincipalActivity actividad = null;
    public class LocalNetworkBinder extends Binder {
        public NetworkServices getService() {
            return NetworkServices.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binderServices;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            //aca se reconecta el socket del gps
            Bundle extras = intent.getExtras();
            /**si hay reconexion a la red, reconfigurar el socket*/
            if (extras != null && extras.containsKey("network_connect")) {
                // Only a regained connection triggers a reconnect. A lost connection is ignored.
                if (extras.getBoolean("network_connect")) {
                    reconectarSocketGPS();
                }
            }
        }
        // START_STICKY lets the system restart the service with a null intent, which is why the
        // intent is checked above.
        return START_STICKY;
    }

    /**
     * Until a bound client sets the activity here, reconnect requests are silently dropped.
     */
    public void initNetworkServices(PrincipalActivity actividad){
        this.actividad = actividad;
    }

    /**
     * cuando el usuario se reconecta a la red, se reestablece el socket del servidor
     */
    private void reconectarSocketGPS() {
        // This skips activities that are shutting down.
        if (actividad != null && !actividad.isFinishing()) {
            actividad.reconectarSocketGPS();
        }
    }
}
