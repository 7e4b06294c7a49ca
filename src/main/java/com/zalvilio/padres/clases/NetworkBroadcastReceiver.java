/*
 * Turns each received broadcast into a network-availability check and starts NetworkServices with
 * the result, which reconnects the GPS socket only when the flag is true.
 */
package com.zalvilio.padres.clases;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class NetworkBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean bConnect;
        // Monitor de conectividad
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        bConnect = new Utilidades().redDisponible(cm);

        //inicializamos el servicio
        Intent intentService = new Intent(context, NetworkServices.class);
        // The key must match the one NetworkServices reads.
        intentService.putExtra("network_connect", bConnect);
        // Runs even when offline; the service ignores false.
        context.startService(intentService);
    }
}
