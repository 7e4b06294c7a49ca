/*
 * Signs a user in and carries them to the main screen through a chain of background HTTP posts. A
 * login post returns account data; if it succeeds, the credentials are stored for automatic login
 * on later resumes. The device's Firebase Cloud Messaging token is registered when the stored one
 * is missing, outdated or differs from the server's. The app version and OS details are then
 * posted before PrincipalActivity opens. Each step starts the next from its onPostExecute, and the
 * steps share the postParam map that every task reads when it sends its request.
 */
package com.zalvilio.padres.controladores.actividades;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.messaging.FirebaseMessaging;
import com.zalvilio.padres.R;
import com.zalvilio.padres.clases.AsyncTasksNewExecutorService;
import com.zalvilio.padres.clases.ConsultaExterna;
import com.zalvilio.padres.clases.CustomFonts;
import com.zalvilio.padres.clases.ImageBitMap;
import com.zalvilio.padres.clases.Utilidades;
import com.zalvilio.padres.databinding.ActivityLoginBinding;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    //Variables para el Login
    private LinearLayout content_layout;
    /**
     * Logo bitmap is set in onResume and released in limpiarMemoria, together with the
     * content_layout background.
     */
    private ImageView ivLogo, ivFooter;
    private EditText etUser, etPass;

    //Variables para guardar los datos del usuario
    private SharedPreferences sharedPref;
    /**
     * Preference keys for the last credentials that logged in; autoLogin runs only when both user
     * and pass are non-empty.
     */
    private final String KEY_USER = "app_user";
    private final String KEY_PASS = "app_pass";
    private final String KEY_ID_USER = "app_id_user";

    //Variables para urls de consulta
    private String URL_LOGIN, URL_REGISTRO_TOKEN, URL_DATOS_LOGIN;

    //Variable para parametros de POST
    private HashMap<String, String> postParam;

    /**
     * View binding inflated in onCreate; all view fields are read from it, so they are only valid
     * after onCreate.
     */
    private ActivityLoginBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Private preference file that holds the saved credentials and the FCM registration id
        // with its app version.
        sharedPref = getSharedPreferences(getString(R.string.key_shared_preferences), Context.MODE_PRIVATE);

        // All three endpoints share the backend base URL resource and differ only in the script
        // name appended to it.
        URL_LOGIN = getString(R.string.url_server_backend) + "validar_usuario.jsp";
        URL_REGISTRO_TOKEN = getString(R.string.url_server_backend) + "registrar_token_dispositivo.jsp";
        URL_DATOS_LOGIN = getString(R.string.url_server_backend) + "registrar_datos_login.jsp";

        CustomFonts customFonts = new CustomFonts(getAssets());

        content_layout = binding.contentLayoutCenter;
        ivLogo = binding.imageViewLogo;
        ivFooter = binding.imageViewFooter;
        etUser = binding.etUsuario;
        etPass = binding.etPassword;
        // Returning true consumes the keyboard Done action and starts a login; any other action
        // returns false and keeps its default handling.
        etPass.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                Utilidades ut = new Utilidades();
                ut.ocultarTeclado(LoginActivity.this, etPass);
                iniciarLogin();
                return true;
            }
            return false;
        });

        Button btIngreso = binding.btIngreso;
        btIngreso.setTypeface(customFonts.getBoldFont());
        btIngreso.setOnClickListener(v -> {
            iniciarLogin();
        });

        Button btRecordar = binding.btRecordarPas;
        btRecordar.setTypeface(customFonts.getRobotoThinFont());

        Button btCrearUsuario = binding.btCrearUsuario;
        btCrearUsuario.setTypeface(customFonts.getRobotoThinFont());
        btCrearUsuario.setOnClickListener(v -> {
            Intent intent = new Intent(LoginActivity.this, RegistroActivity.class);
            startActivity(intent);
        });
    }

    @Override
    protected void onResume() {
        // Bitmaps are decoded on every resume because onStop clears them, so coming back to the
        // screen restores the background and logo.
        super.onResume();
        ImageBitMap ibm = new ImageBitMap();
        //Obtenemos las medidas del dispositivo para crear el BitMap
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        //Tomamos la imagen de Fondo personalizada para el inicio de session
        Bitmap bitmapBackground = ibm.decodificarImagen(getResources(), R.drawable.background_route_gray, width, 0);

        content_layout.setBackground(new BitmapDrawable(getResources(), bitmapBackground));

        //Tomamos el logo personalizado de la aplicacion
        Bitmap bitmapLogo = ibm.decodificarImagen(getResources(), R.drawable.logo_route_white, width, 0);
        ivLogo.setImageBitmap(bitmapLogo);

        // Because this runs on each resume, coming back from RegistroActivity or
        // CambiarPasswordActivity with saved credentials starts a new login at once.
        autoLogin();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Frees the bitmaps whenever the screen is no longer visible; onResume decodes them again.
        limpiarMemoria();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        limpiarMemoria();
    }

    /**
     * Funcion encargada de iniciar la sesion de manera automatica para el usuario si ya se habia ingresado una vez y
     * no cerro manualmente su sesion. Para esto se tienen guardados los datos del usuario en SharedPreferences,
     * si esos datos existen se iniciara la sesion de manera automatica.
     */
    public void autoLogin() {
        // Capturar los datos guardados si existen
        String auxUsuario = sharedPref.getString(KEY_USER, "");
        // A missing key defaults to "", so a cleared or never-saved credential is treated the same
        // as an absent one.
        String auxPass = sharedPref.getString(KEY_PASS, "");
        if (!(auxUsuario.equals("")) && !(auxPass.equals(""))) {
            etUser.setText(auxUsuario);
            etPass.setText(auxPass);
            // Filling the fields first matters because iniciarLogin reads the credentials from the
            // EditTexts, not from the preferences.
            iniciarLogin();
        }
    }

    /**
     * Funcion encargada de realizar el llamado a la AsyncTask ValidarInicioSessionTask y esperar la respuesta
     * despues de ejecutar este proceso.
     */
    public void iniciarLogin() {
        // Validates the input, then starts the login request; fields are checked only when the
        // network is available, otherwise a network error dialog appears.
        Utilidades ut = new Utilidades();
        ut.ocultarTeclado(this, etPass);
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (ut.redDisponible(cm)) {
            // Only the first empty field gets an error mark; the request is sent only when both
            // fields have text.
            if (TextUtils.isEmpty(etUser.getText())) {
                etUser.setError(getString(R.string.txt_campo_requerido));
            } else if (TextUtils.isEmpty(etPass.getText())) {
                etPass.setError(getString(R.string.txt_campo_requerido));
            } else {
                // A fresh map is created for each attempt; later steps add to or replace this same
                // field, so it holds the login parameters until iniciarRegistroDatosLogin swaps
                // it.
                postParam = new HashMap<>();
                postParam.put("usuario", etUser.getText().toString());
                postParam.put("password", etPass.getText().toString());
                //Perfil del usuario
                postParam.put("perfil", "2");
                ValidarInicioSessionTask validarInicioSessionTask = new ValidarInicioSessionTask();
                validarInicioSessionTask.execute(URL_LOGIN);
            }
        } else {
            Utilidades utilidades = new Utilidades();
            utilidades.mostrarSimpleMensaje(this, "Error red", getString(R.string.txt_msg_error_red), true);
        }
    }

    /**
     * Chooses whether the FCM token must be registered again. It does when the locally stored id
     * is unusable, when the server reports "NULL", or when the server token differs from the local
     * one. For example, with a stored "abc" for the current version and a server token "abc", it
     * goes straight to iniciarRegistroDatosLogin. Without Google Play Services it skips token
     * handling and still continues the chain. A JSONException here is only logged, so the chain
     * stops.
     */
    public void registrarTokenDispotivo(JSONObject jsonObject) {
        Utilidades ut = new Utilidades();
        if (ut.googlePlayServicesDisponible(this, getString(R.string.txt_titulo_error_google_play_services),
                getString(R.string.txt_msg_error_google_play_services))) {
            try {
                String regId = getRegistrationID();
                if (regId == null || (jsonObject.getString("token").equals("NULL")) ||
                        !(jsonObject.getString("token").equals(regId))) {
                    procesarGetTokenFCM(jsonObject);
                } else {
                    iniciarRegistroDatosLogin(jsonObject);
                }
            } catch (JSONException e) {
                Log.e("JSONException", "LoginActivity.registrarTokenDispotivo:" + e.toString());
            }
        } else {
            iniciarRegistroDatosLogin(jsonObject);
        }
    }

    /**
     * Asks Firebase for the current token asynchronously; on failure it shows an error and
     * continues with the login-data step, so sign-in is not blocked.
     */
    public void procesarGetTokenFCM(JSONObject jsonObject) {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Utilidades utilidades = new Utilidades();
                        utilidades.mostrarSimpleMensaje(this, "Error",
                                getString(R.string.txt_msg_error_token_fcm), true);
                        iniciarRegistroDatosLogin(jsonObject);
                        return;
                    }

                    // Get new FCM registration token
                    String regId = task.getResult();
                    try {
                        RegistrarTokenBDTask registrarTokenBDTask = new RegistrarTokenBDTask(jsonObject);
                        // These keys are added to the map still holding usuario, password and
                        // perfil from iniciarLogin, so the token post carries those too.
                        postParam.put("id_usuario", jsonObject.getString("id_usuario"));
                        postParam.put("token", regId);
                        registrarTokenBDTask.execute(URL_REGISTRO_TOKEN);
                    } catch (JSONException e) {
                        Log.e("JSONException", "LoginActivity.procesarGetTokenFCM.onSuccess" + e.toString());
                    }
                });
    }

    /**
     * Returns the saved registration id only if it was stored under the same versionCode as the
     * running app. If no version was stored, the Integer.MIN_VALUE default will not equal a
     * current code such as 5, so null is returned and a new token is fetched.
     */
    public String getRegistrationID() {
        String registrationID = sharedPref.getString(getString(R.string.KEY_REG_ID), null);
        if (registrationID == null) {
            return null;
        }
        int registeredVersion =
                sharedPref.getInt(getString(R.string.KEY_APP_VERSION),
                        Integer.MIN_VALUE);
        int currentVersion = getAppVersion();
        if (registeredVersion != currentVersion) {
            return null;
        }
        return registrationID;
    }

    /**
     * Any failure to read the package info is rethrown as a RuntimeException, so callers get
     * either the real versionCode or an exception, never the initial 0.
     */
    private int getAppVersion() {
        int versionc = 0;
        try {
            versionc = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Log.e("Exception", "LoginActivity.getAppVersion.Exception:" + e.toString());
            throw new RuntimeException("Could not get package name: " + e);
        }
        return versionc;
    }

    /**
     * Funcion encargada de iniciar la Activity principal del aplicativo
     */
    public void iniciarActividadPrincipal(JSONObject jsonObject) {
        // Copies the login fields into extras for PrincipalActivity; a missing field raises
        // JSONException, which is logged and leaves the user on this screen.
        try {
            Intent i = new Intent(LoginActivity.this, PrincipalActivity.class);

            i.putExtra("id_usuario", jsonObject.getString("id_usuario"));
            i.putExtra("id_perfil", jsonObject.getString("id_perfil"));
            i.putExtra("usuario", jsonObject.getString("usuario"));
            i.putExtra("id_vehiculo", jsonObject.getString("id_vehiculo"));
            i.putExtra("id_ruta", jsonObject.getString("id_ruta"));
            i.putExtra("id_monitor", jsonObject.getString("id_monitor"));
            i.putExtra("nombre_usuario", jsonObject.getString("nombre_usuario"));
            i.putExtra("imagen", jsonObject.getString("imagen"));

            // NEW_TASK with CLEAR_TASK replaces the whole task, so pressing Back on the main
            // screen does not return to login.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        } catch (JSONException e) {
            Log.e("JSONException", "LoginActivity.iniciarActividadPrincipal:" + e.toString());
        }
    }

    /**
     * Posts the login context before opening the main screen: the posted id_usuario is the
     * "usuario" entry of the data. The OS string is "Android ", then the name from Utilidades, a
     * space and Build.VERSION.RELEASE, for a release of "13" ending in " 13". The app version is
     * versionName. The map is replaced here, so anything still needed from the previous map must
     * be read before this call.
     */
    public void iniciarRegistroDatosLogin(JSONObject jsonObject) {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            RegistrarDatosLoginTask registrarDatosLoginTask = new RegistrarDatosLoginTask(jsonObject);
            Utilidades utilidades = new Utilidades();
            String sOS = String.format("Android %s %s", utilidades.getNombreVersionAndroid(), Build.VERSION.RELEASE);
            postParam = new HashMap<>();
            postParam.put("id_usuario", jsonObject.getString("usuario"));
            postParam.put("so", sOS);
            postParam.put("vapp", pInfo.versionName);
            registrarDatosLoginTask.execute(URL_DATOS_LOGIN);
        } catch (Exception e) {
            Log.e("Exception", "LoginActivity.iniciarRegistroDatosLogin:" + e.toString());
        }
    }

    /**
     * Drops the references to the decoded bitmaps and asks for a garbage collection; called from
     * both onStop and onDestroy.
     */
    public void limpiarMemoria() {
        content_layout.setBackground(null);
        ivLogo.setImageBitmap(null);
        System.gc();
    }

    /**
     * Final step of the chain: sends the login data and, only when both consulta and estado are
     * "OK", opens the main screen with the data passed to the constructor.
     */
    class RegistrarDatosLoginTask extends AsyncTasksNewExecutorService<String, Void, JSONObject> {
        ProgressDialog progreso;
        JSONObject datos;

        /**
         * Keeps the account data so it can be forwarded to iniciarActividadPrincipal once the post
         * succeeds.
         */
        public RegistrarDatosLoginTask(JSONObject datos) {
            this.datos = datos;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable dialog blocks input while the request runs; it is dismissed at the
            // start of onPostExecute.
            progreso = ProgressDialog.show(LoginActivity.this, null,
                    getString(R.string.txt_msg_registrando_datos_login), true);
            progreso.setCancelable(false);
        }

        @Override
        protected JSONObject doInBackground(String url) {
            ConsultaExterna consultaExterna = new ConsultaExterna();
            // Reads the postParam field when the task runs, so it sends whatever map
            // iniciarRegistroDatosLogin placed there.
            return consultaExterna.ejecutarHttpPost(url, postParam);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // Dismissing first means the dialog closes even if reading the response throws.
                progreso.cancel();
                Calendar calendar = Calendar.getInstance();
                String fechaActual = sdf.format(calendar.getTime());
                String consulta = jsonObject.getString("consulta");
                // Only "OK" and "ERROR" are handled; any other consulta or estado value ends
                // silently without a message or navigation.
                if (consulta.equals("OK")) {
                    String estado = jsonObject.getString("estado");
                    if (estado.equals("OK")) {
                        iniciarActividadPrincipal(datos);
                    } else if (estado.equals("ERROR")) {
                        Utilidades utilidades = new Utilidades();
                        utilidades.mostrarSimpleMensaje(LoginActivity.this, "Conexión",
                                fechaActual + "\n" + getString(R.string.txt_msg_error_registro_datos_login),
                                true);
                    }
                } else if (consulta.equals("ERROR")) {
                    // Code 102 selects the connection-time message; any other code shows the
                    // generic query error and is logged.
                    if (jsonObject.getInt("code") == 102) {
                        Utilidades utilidades = new Utilidades();
                        utilidades.mostrarSimpleMensaje(LoginActivity.this, "Error",
                                fechaActual + "\n" + getString(R.string.txt_msg_error_tiempo_conexion), true);
                    } else {
                        Utilidades utilidades = new Utilidades();
                        utilidades.mostrarSimpleMensaje(LoginActivity.this, "Error",
                                fechaActual + "\n" + getString(R.string.txt_msg_error_consulta), true);
                        Log.e("ErrorConsulta", "LoginActivity.RegistrarDatosLoginTask.onPostExecute" + jsonObject.getString("code"));
                    }
                }
            } catch (JSONException e) {
                Log.e("JSONException", "LoginActivity.RegistrarDatosLoginTask.onPostExecute: " + e.toString());
            } catch (Exception e) {
                Log.e("Exception", "LoginActivity.RegistrarDatosLoginTask.onPostExecute: " + e.toString());
            }
        }
    }

    /**
     * Sends the new FCM token and, once the server accepts it, stores it locally and moves on to
     * the login-data step.
     */
    class RegistrarTokenBDTask extends AsyncTasksNewExecutorService<String, Void, JSONObject> {
        ProgressDialog progreso;
        JSONObject datos;

        public RegistrarTokenBDTask(JSONObject datos) {
            this.datos = datos;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progreso = ProgressDialog.show(LoginActivity.this, null,
                    getString(R.string.txt_msg_registro_token_bd), true);
            progreso.setCancelable(false);
        }

        @Override
        protected JSONObject doInBackground(String url) {
            ConsultaExterna consultaExterna = new ConsultaExterna();
            return consultaExterna.ejecutarHttpPost(url, postParam);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // On an estado "ERROR" or a failed consulta only a message is shown, so the
                // login-data step and the main screen are not reached.
                String consulta = jsonObject.getString("consulta");
                if (consulta.equals("OK")) {
                    String estado = jsonObject.getString("estado");
                    if (estado.equals("OK")) {
                        SharedPreferences.Editor editor = sharedPref.edit();
                        // Saving the token with the current versionCode lets getRegistrationID
                        // accept it on the next login, so this post is skipped while the server
                        // token still matches.
                        editor.putString(getString(R.string.KEY_REG_ID), postParam.get("token"));
                        editor.putInt(getString(R.string.KEY_APP_VERSION), getAppVersion());
                        // The token must be read from postParam before iniciarRegistroDatosLogin,
                        // because that call replaces the map.
                        editor.apply();
                        progreso.cancel();
                        iniciarRegistroDatosLogin(datos);
                    } else if (estado.equals("ERROR")) {
                        Calendar calendar = Calendar.getInstance();
                        String fechaActual = sdf.format(calendar.getTime());
                        Utilidades utilidades = new Utilidades();
                        utilidades.mostrarSimpleMensaje(LoginActivity.this, "Conexión",
                                fechaActual + "\n" + getString(R.string.txt_msg_error_registro_token_bd),
                                true);
                        progreso.cancel();
                    }
                } else if (consulta.equals("ERROR")) {
                    Calendar calendar = Calendar.getInstance();
                    String fechaActual = sdf.format(calendar.getTime());
                    progreso.cancel();
                    if (jsonObject.getInt("code") == 102) {
                        Utilidades utilidades = new Utilidades();
                        utilidades.mostrarSimpleMensaje(LoginActivity.this, "Error",
                                fechaActual + "\n" + getString(R.string.txt_msg_error_tiempo_conexion), true);
                    } else {
                        Utilidades utilidades = new Utilidades();
                        utilidades.mostrarSimpleMensaje(LoginActivity.this, "Error",
                                fechaActual + "\n" + getString(R.string.txt_msg_error_consulta), true);
                        Log.e("ErrorConsulta", "LoginActivity.RegistrarTokenBDTask.onPostExecute" + jsonObject.getString("code"));
                    }
                }
            } catch (JSONException e) {
                // Both catch blocks dismiss the dialog so a bad response does not leave the screen
                // blocked.
                progreso.cancel();
                Log.e("JSONException", "LoginActivity.RegistrarTokenBDTask.onPostExecute" + e.toString());
            } catch (Exception e) {
                progreso.cancel();
                Log.e("Exception", "LoginActivity.RegistrarTokenBDTask.onPostExecute" + e.toString());
            }
        }
    }

    /**
     * First step of the chain: validates the credentials held in postParam and decides where the
     * user goes next.
     */
    class ValidarInicioSessionTask extends AsyncTasksNewExecutorService<String, Void, JSONObject> {
        ProgressDialog progreso;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progreso = ProgressDialog.show(LoginActivity.this, null,
                    getString(R.string.txt_validar_acceso), true);
            progreso.setCancelable(false);
        }

        @Override
        protected JSONObject doInBackground(String url) {
            ConsultaExterna consultaExterna = new ConsultaExterna();
            return consultaExterna.ejecutarHttpPost(url, postParam);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // One editor serves both outcomes: saving credentials on success and clearing them
                // on a rejected login.
                SharedPreferences.Editor editor = sharedPref.edit();
                String consulta = jsonObject.getString("consulta");
                if (consulta.equals("OK")) {
                    switch (jsonObject.getString("estado")) {
                        case "OK":
                            // A status_usuario of "3" sends the user to CambiarPasswordActivity
                            // with only the id, and the credentials are not saved.
                            if (jsonObject.getString("status_usuario").equals("3")) {
                                progreso.cancel();
                                Intent i = new Intent(LoginActivity.this, CambiarPasswordActivity.class);
                                i.putExtra("id_usuario", jsonObject.getString("id_usuario"));
                                startActivity(i);
                            } else {
                                // Copies the fields later steps need. nombre_usuario joins nombre
                                // and apellido with one space, and the server token is kept so
                                // registrarTokenDispotivo can compare it.
                                JSONObject datosLogin = new JSONObject();
                                datosLogin.put("id_usuario", jsonObject.getString("id_usuario"));
                                datosLogin.put("id_perfil", jsonObject.getString("id_perfil"));
                                datosLogin.put("usuario", jsonObject.getString("usuario"));
                                datosLogin.put("id_vehiculo", jsonObject.getString("id_vehiculo"));
                                datosLogin.put("id_ruta", jsonObject.getString("id_ruta"));
                                datosLogin.put("id_monitor", jsonObject.getString("id_monitor"));
                                datosLogin.put("nombre_usuario", jsonObject.getString("nombre") +
                                        " " + jsonObject.getString("apellido"));
                                datosLogin.put("token", jsonObject.getString("token"));
                                datosLogin.put("imagen", jsonObject.getString("imagen"));
                                //Se almacenan user y pass para iniciar de manera automatica
                                editor.putString(KEY_USER, postParam.get("usuario"));
                                editor.putString(KEY_PASS, postParam.get("password"));
                                editor.putString(KEY_ID_USER, jsonObject.getString("id_usuario"));
                                editor.apply();
                                progreso.cancel();
                                registrarTokenDispotivo(datosLogin);
                            }
                            break;
                        case "ERROR":
                            Calendar calendar = Calendar.getInstance();
                            String fechaActual = sdf.format(calendar.getTime());
                            Utilidades utilidades = new Utilidades();
                            utilidades.mostrarSimpleMensaje(LoginActivity.this, "Conexión",
                                    fechaActual + "\n" + getString(R.string.txt_msg_error_consulta),
                                    true);
                            progreso.cancel();
                            break;
                        // Any estado other than "OK" or "ERROR" is treated as rejected
                        // credentials. Both saved values are emptied with commit, which writes
                        // synchronously, so autoLogin on the next resume will not retry them.
                        default:
                            Utilidades utilidades2 = new Utilidades();
                            utilidades2.mostrarSimpleMensaje(LoginActivity.this, "Error inicio sesión",
                                    getString(R.string.txt_msg_error_login), true);
                            editor.putString(KEY_USER, "");
                            editor.putString(KEY_PASS, "");
                            editor.commit();
                            progreso.cancel();
                            break;
                    }
                } else if (consulta.equals("ERROR")) {
                    Calendar calendar = Calendar.getInstance();
                    String fechaActual = sdf.format(calendar.getTime());
                    progreso.cancel();
                    // Same handling as the other tasks: code 102 gets the connection-time message,
                    // other codes the generic one plus a log entry.
                    if (jsonObject.getInt("code") == 102) {
                        Utilidades utilidades = new Utilidades();
                        utilidades.mostrarSimpleMensaje(LoginActivity.this, "Error inicio sesión",
                                fechaActual + "\n" + getString(R.string.txt_msg_error_tiempo_conexion), true);
                    } else {
                        Utilidades utilidades = new Utilidades();
                        utilidades.mostrarSimpleMensaje(LoginActivity.this, "Error inicio sesión",
                                fechaActual + "\n" + getString(R.string.txt_msg_error_consulta), true);
                        Log.e("ErrorConsulta", "LoginActivity.ValidarInicioSessionTask.onPostExecute" + jsonObject.getString("code"));
                    }
                }
            } catch (JSONException e) {
                // Only JSONException is caught here; the dialog is dismissed and the error logged,
                // with no message to the user.
                progreso.cancel();
                Log.e("JSONException", "LoginActivity.ValidarInicioSessionTask.onPostExecute" + e.toString());
            }
        }
    }
}
