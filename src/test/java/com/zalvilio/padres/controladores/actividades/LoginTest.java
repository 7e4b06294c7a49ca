/*
 * Exercises LoginActivity: field validation, a rejected password, no network, automatic login from
 * saved credentials, the Play services warning and a failed FCM token. Credentials live in
 * SharedPreferences under app_user and app_pass, which preferencias reads and writes. Results are
 * checked on the started intent, the shown dialogs and the user fields stored by the backend.
 */
package com.zalvilio.padres.controladores.actividades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.zalvilio.padres.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.ServidorBackend;

public class LoginTest extends PruebaBase {

    /**
     * Opens the same preferences file the app uses, named by the key_shared_preferences string.
     */
    private SharedPreferences preferencias() {
        Context c = RuntimeEnvironment.getApplication();
        return c.getSharedPreferences(c.getString(R.string.key_shared_preferences), Context.MODE_PRIVATE);
    }

    /**
     * Fills both fields and presses the login button.
     */
    private void ingresar(LoginActivity a, String usuario, String clave) {
        ((EditText) a.findViewById(R.id.etUsuario)).setText(usuario);
        ((EditText) a.findViewById(R.id.etPassword)).setText(clave);
        a.findViewById(R.id.btIngreso).performClick();
    }

    /** Waits for the next screen started by the login and gives its intent. */
    private Intent siguientePantalla(LoginActivity a) {
        esperar(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void loginMarcaCampoVacioAvisaClaveErradaYFaltaDeRed() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty user name puts the required-field error on that field.
        ingresar(a, "", "clave1");
        assertEquals(a.getString(R.string.txt_campo_requerido),
                ((EditText) a.findViewById(R.id.etUsuario)).getError().toString());

        // After a failed login with the wrong password, the saved credentials must be reset to
        // empty strings and no screen may open.
        preferencias().edit().putString("app_user", "padre1").putString("app_pass", "clave1").commit();
        ingresar(a, "padre1", "errada");
        dialogoMostrado(a.getString(R.string.txt_msg_error_login)).dismiss();
        assertEquals("", preferencias().getString("app_user", null));
        assertEquals("", preferencias().getString("app_pass", null));
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        // With no active network, the attempt stops at the network-error dialog.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ingresar(a, "padre1", "clave1");
        dialogoMostrado(a.getString(R.string.txt_msg_error_red));
    }

    @Test
    public void usuarioGuardadoIngresaSoloAlAbrir() {
        // Credentials saved before creation make the screen log in by itself and open
        // PrincipalActivity for user 1.
        preferencias().edit().putString("app_user", "padre1").putString("app_pass", "clave1").commit();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent i = siguientePantalla(a);
        assertEquals(PrincipalActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("1", i.getStringExtra("id_usuario"));
    }

    @Test
    public void ingresoAvisaSinPlayServicesRegistraDatosDeLoginYAbrePrincipal() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // padre2's login warns that Play services are missing and still goes on: the intent
        // carries the user id, route 8 and full name, the backend stores version 3.1 and an OS
        // string starting with Android, and the user name is kept in preferences.
        ingresar(a, "padre2", "clave2");
        dialogoMostrado(a.getString(R.string.txt_msg_error_google_play_services));
        Intent i = siguientePantalla(a);
        assertEquals(PrincipalActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("2", i.getStringExtra("id_usuario"));
        assertEquals("8", i.getStringExtra("id_ruta"));
        assertEquals("Lucía Torres", i.getStringExtra("nombre_usuario"));
        assertEquals("3.1", ServidorBackend.datos().campoUsuario("padre2", "vapp"));
        assertTrue(ServidorBackend.datos().campoUsuario("padre2", "so").startsWith("Android "));
        assertEquals("padre2", preferencias().getString("app_user", null));
    }

    @Test
    public void tokenFcmFallidoAvisaYSigueConElRegistroDeLogin() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // FirebaseApp is initialized only if none exists yet, so the token request in
        // LoginActivity can be made at all.
        if (FirebaseApp.getApps(c).isEmpty()) {
            FirebaseApp.initializeApp(c, new FirebaseOptions.Builder().setApplicationId("1:1:android:1")
                    .setApiKey("x").setProjectId("p").build());
        }
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A login answer for padre4 in org.json's lenient syntax, with bare keys and single
        // quotes, passed straight to procesarGetTokenFCM without going through the form.
        JSONObject datos = new JSONObject("{id_usuario:'4',id_perfil:'2',usuario:'padre4',id_vehiculo:'0',"
                + "id_ruta:'0',id_monitor:'0',nombre_usuario:'Marta Díaz',token:'NULL',imagen:'NULL'}");
        a.procesarGetTokenFCM(datos);
        // The token failure shows its dialog but the flow continues: PrincipalActivity opens for
        // user 4 and the backend records version 3.1.
        dialogoMostrado(a.getString(R.string.txt_msg_error_token_fcm));
        Intent i = siguientePantalla(a);
        assertEquals(PrincipalActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("4", i.getStringExtra("id_usuario"));
        assertEquals("3.1", ServidorBackend.datos().campoUsuario("padre4", "vapp"));
    }
}
