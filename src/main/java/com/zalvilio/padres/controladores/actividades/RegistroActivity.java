/*
 * Drives the parent sign-up screen: the parent names a school, enters their own document and
 * contact data, and builds a grid of students through add and edit dialogs before saving. When the
 * school field or a document field loses focus, a background POST runs, and its reply fills
 * fields, sets the hayColegio flag, or turns a dialog's save button on or off. All four background
 * tasks read the single postParam map, which the calling code assigns just before execute. Saving
 * checks each field in a fixed order, needs at least one student and a device location, then posts
 * everything with latitude and longitude to the registration endpoint. Location updates are
 * requested from onResume and removed in onStop.
 */
package com.zalvilio.padres.controladores.actividades;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.zalvilio.padres.R;
import com.zalvilio.padres.clases.AlumnoRegistro;
import com.zalvilio.padres.clases.AsyncTasksNewExecutorService;
import com.zalvilio.padres.clases.ConsultaExterna;
import com.zalvilio.padres.clases.CustomFonts;
import com.zalvilio.padres.clases.ImageBitMap;
import com.zalvilio.padres.clases.Utilidades;
import com.zalvilio.padres.controladores.adaptadores.AlumnoRegistroAdapter;
import com.zalvilio.padres.databinding.ActivityRegistroBinding;
import com.zalvilio.padres.databinding.DialogoAgregarAlumnoBinding;
import com.zalvilio.padres.databinding.DialogoModificarAlumnoBinding;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LocationListener only so the activity can be passed to requestLocationUpdates; the
 * callbacks below are empty, so positions are read through getLastKnownLocation in getLocation
 * instead.
 */
public class RegistroActivity extends AppCompatActivity implements LocationListener {

    //region [VARIABLES GLOBALES]
    private ActivityRegistroBinding binding;
    private LinearLayout content_layout;
    private ScrollView scrollPrincipal;
    private ImageButton ibAgregarAlumno;
    private TextView tvAlumnos;
    private CustomFonts fuentes;
    private ArrayList<AlumnoRegistro> alumnos;
    private AlumnoRegistroAdapter alumno_reg_adapter;
    private GridView grid_alumnos;
    private LocationManager lm;
    /**
     * 1000 * 60 * 1 = 60,000 ms, passed as the minimum time between updates for both providers;
     * the distance argument passed with it is 0 metres.
     */
    private final int MIN_TIME_UPDATE = 1000 * 60 * 1; // Tiempo minimo que se desea revisar y buscar un nuevo GPS en la consulta
    /**
     * Shared request body: each caller replaces it right before execute and the task reads it in
     * doInBackground. If a second query starts before the first one has read the map, both tasks
     * send the newer map.
     */
    private HashMap<String,String> postParam;
    /**
     * Each URL is the backend base string resource with an endpoint name appended, built once in
     * onCreate.
     */
    private String URL_REGISTRAR_USUARIO, URL_BUSCAR_COLEGIO, URL_CONSULTAR_CIUDADES, URL_CONSULTAR_PERSONA, URL_CONSULTAR_ALUMNO;
    /**
     * Set to true only when the school search answers OK, and reset to false on its EMPTY and
     * ERROR replies; guardarRegistro refuses to save while it is false.
     */
    private boolean hayColegio = false;
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityRegistroBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        //Definición de las constantes
        URL_REGISTRAR_USUARIO = getString(R.string.url_server_backend) + "registrar_padre.jsp";
        URL_BUSCAR_COLEGIO = getString(R.string.url_server_backend) + "buscar_colegio.jsp";
        URL_CONSULTAR_CIUDADES = getString(R.string.url_server_backend) + "consultar_ciudades.jsp";
        URL_CONSULTAR_PERSONA = getString(R.string.url_server_backend) + "consultar_datos_persona.jsp";
        URL_CONSULTAR_ALUMNO = getString(R.string.url_server_backend) + "consultar_datos_alumno.jsp";
        //Inicialización de las variables globales
        fuentes = new CustomFonts(getAssets());
        //Configuración del Toolbar
        Toolbar toolbar = binding.toolbar.getRoot();
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        setSupportActionBar(toolbar);
        // requireNonNull only passes because setSupportActionBar has just installed the toolbar as
        // the action bar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        //Definición de los layout
        content_layout = findViewById(R.id.contentLayout);
        scrollPrincipal = findViewById(R.id.scrollView);
        ibAgregarAlumno = binding.ibAgregarAlumno;
        // Each tap builds a new add dialog; the student list lives in the alumnos field, which the
        // adapter wraps.
        ibAgregarAlumno.setOnClickListener(v -> mostrarDialogoAgregarAlumno());
        alumnos = new ArrayList<>();
        // The adapter holds this same list object, so changes to alumnos appear after
        // notifyDataSetChanged, and the adapter can serialise the list at save time.
        alumno_reg_adapter = new AlumnoRegistroAdapter(this, alumnos);
        grid_alumnos = binding.gvAlumnos;
        grid_alumnos.setAdapter(alumno_reg_adapter);
        //Permite desplazar la grilla dentro del ScrollView principal
        grid_alumnos.setOnTouchListener((v, event) -> {
            // Stops the surrounding ScrollView from intercepting drags that start on the grid, so
            // the grid can scroll by itself. The block is lifted on ACTION_UP, and returning false
            // lets the grid still handle the event, including item clicks.
            scrollPrincipal.requestDisallowInterceptTouchEvent(true);
            int action = event.getActionMasked();
            if(action == MotionEvent.ACTION_UP) scrollPrincipal.requestDisallowInterceptTouchEvent(false);
            return false;
        });
        grid_alumnos.setOnItemClickListener((parent, view, position, id) -> {
            // The tapped object itself is passed on, so the edit dialog can later find it again
            // with indexOf.
            final AlumnoRegistro alumno = (AlumnoRegistro) grid_alumnos.getItemAtPosition(position);
            mostrarDialogoModificarAlumno(alumno);
        });
        tvAlumnos = binding.tvAlumnos;
        tvAlumnos.setTypeface(fuentes.getRobotoThinFont());
        final EditText etColegio = binding.etColegio;
        // When the school field loses focus with text in it, that text is sent as "nombre" to the
        // school search. An OK reply replaces the typed text with the server's name and marks the
        // school as valid.
        etColegio.setOnFocusChangeListener((v, hasFocus) -> {
            EditText campo = (EditText) v;
            if (!hasFocus) {
               if (!TextUtils.isEmpty(campo.getText())) {
                   //Definición de los parámetros para la consulta al servidor
                   postParam = new HashMap<>();
                   postParam.put("nombre", campo.getText().toString());
                   Log.i("Colegio", "" + postParam.get("nombre"));
                   new ConsultarColegioTask(etColegio).execute(URL_BUSCAR_COLEGIO);
               }
            }
        });
        EditText etDoc = binding.etDoc;
        // When the parent's document loses focus with text in it, the document is looked up, and
        // an OK reply fills the name and contact fields through cargarDatosPadre.
        etDoc.setOnFocusChangeListener((v, hasFocus) -> {
            EditText campo = (EditText) v;
            if (!hasFocus) {
                if (!TextUtils.isEmpty(campo.getText())) {
                    //Definición de los parámetros para la consulta al servidor
                    postParam = new HashMap<>();
                    postParam.put("doc", campo.getText().toString());
                    new ConsultarDocumentoPadreTask().execute(URL_CONSULTAR_PERSONA);
                }
            }
        });
        Button btGuardar = binding.btGuardar;
        btGuardar.setTypeface(fuentes.getBoldFont());
        btGuardar.setOnClickListener(v -> guardarRegistro());
        Button btCancelar = binding.btCancelar;
        btCancelar.setTypeface(fuentes.getBoldFont());
        // Cancel takes the same path as the system Back button.
        btCancelar.setOnClickListener(v -> onBackPressed());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Decodes the back arrow and background bitmaps for the current screen width and reapplies
        // them, because limpiarMemoria drops them in onStop. Any exception is only logged, and
        // getLocation is then skipped if an earlier step threw.
        try{
            //region [Cargar el Toolbar]
            ImageBitMap imageBitMap = new ImageBitMap();
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            Bitmap backArrow = imageBitMap.decodificarImagen(getResources(),R.drawable.ic_btn_atras,metrics.widthPixels,0);
            BitmapDrawable backArrowDrawable = new BitmapDrawable(getResources(),backArrow);
            Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(backArrowDrawable);
            //endregion
            //region [Cargar el diseño de fondo layout]
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            Bitmap bitmap = imageBitMap.decodificarImagen(getResources(), R.drawable.background_route_gray, metrics.widthPixels, 0);
            BitmapDrawable backgroundLayout = new BitmapDrawable(getResources(), bitmap);
            content_layout.setBackground(backgroundLayout);
            //endregion
            //region [Cargar las imagenes]
            ibAgregarAlumno.setBackgroundResource(R.drawable.bt_nuevo_alumno);
            //endregion
            getLocation();
        } catch (Exception e) {
            Log.i("Exception", "RegistroActivity.onResume.Exception:" + e.toString());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the images first; onResume decodes and sets them again when the screen returns.
        limpiarMemoria();
        // getLocation in onResume asks for the updates again.
        if (lm != null) lm.removeUpdates(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs the release again in case the activity is destroyed without a preceding onStop
        // having cleared everything.
        limpiarMemoria();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow closes the screen directly without any confirmation.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //region [MÉTODOS PARA CAPTURAR LA POSICIÓN GPS]
    public Location getLocation() {
        // Requires both the GPS and network providers to be on; otherwise it shows the GPS
        // settings dialog and returns null. With both on, it requests network updates and reads
        // that provider's last known fix, and only if that is null does it do the same with GPS.
        // Any exception is printed and whatever was found so far is returned, possibly null.
        Location location = null;
        try {
            lm = (LocationManager) getSystemService(LOCATION_SERVICE);
            // Obteniendo el status del GPS
            boolean isGPSEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // Obteniendo el status de la red
            boolean isNetworkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if(isGPSEnabled && isNetworkEnabled) {
                if(isNetworkEnabled) {
                    lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_UPDATE, 0, this);
                    //Obtenemos la última ubicación conocida
                    if (lm != null) {
                        location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }
                }
                // Falls back to the GPS provider only when the network provider had no cached fix.
                if(location == null) {
                    if(isGPSEnabled) {
                        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_UPDATE, 0, this);
                        //Obtenemos la última ubicación conocida
                        if(lm != null) {
                            location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        }
                    }
                }
            } else {
                // Reached when either provider is off, so having only one of them enabled still
                // shows the dialog.
                mostrarDialogoGPS();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return location;
    }
    //endregion

    //region [MÉTODOS OVERRIDE ONLOCATION LISTENER]
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
    //endregion

    //region [MÉTODOS AUXILIARES]
    public void mostrarDialogoGPS() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // Cannot be dismissed by tapping outside; the user must open the location settings or
        // cancel. Returning from the settings screen passes through onResume, which calls
        // getLocation again.
        dialog.setCancelable(false);
        dialog.setTitle("Configurar GPS");
        dialog.setMessage(R.string.txt_msg_gps_error);
        dialog.setPositiveButton(R.string.txt_configurar, (dialog1, which) -> {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        });
        dialog.setNegativeButton(R.string.txt_cancelar, (dialogo, which) -> dialogo.cancel());
        dialog.show();
    }

    public void limpiarMemoria() {
        // Clears the back arrow, the layout background and the add-button image so their bitmaps
        // can be released. An exception is only logged, so a failure part-way leaves the later
        // items still set.
        try{
            Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(null);
            content_layout.setBackground(null);
            ibAgregarAlumno.setBackground(null);
            System.gc();
        } catch (Exception e) {
            Log.e("Exception", "RegistroActivity.LimpiarMemoria.Exception:" + e.toString());
        }
    }

    public void cargarDatosPadre(final JSONObject datos) {
        EditText etNombres = binding.etNombres;
        EditText etApellidos = binding.etApellidos;
        EditText etTel = binding.etTel;
        EditText etCel = binding.etCel;
        EditText etEmail = binding.etEmail;
        // Fills the fields in order from the reply's "datos" object. If a key is missing,
        // getString throws; fields already set keep their new values and the rest stay as they
        // were. The document field is not touched.
        try{
            etNombres.setText(datos.getString("nombres"));
            etApellidos.setText(datos.getString("apellidos"));
            etTel.setText(datos.getString("telefono"));
            etCel.setText(datos.getString("celular"));
            etEmail.setText(datos.getString("email"));
        } catch (JSONException e) {
            Log.e("Exception", "RegistroActivity.cargarDatosPadre.JSONException:" + e.toString());
        }
    }
    //endregion

    //region [MÉTODOS ASOCIADOS A LA LISTA DE ALUMNOS]
    public void mostrarDialogoAgregarAlumno() {
        // Builds a fresh add-student dialog on each call. Its save button starts enabled and is
        // turned off or on by the document lookup when the document field loses focus.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        DialogoAgregarAlumnoBinding bindingDialogoAlumno = DialogoAgregarAlumnoBinding.inflate(getLayoutInflater());
        // MATCH_PARENT on the dialog root makes the inflated layout fill the dialog width rather
        // than wrap its content.
        bindingDialogoAlumno.getRoot().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        builder.setView(bindingDialogoAlumno.getRoot());
        final AlertDialog dialogo = builder.create();
        bindingDialogoAlumno.tvTitulo.setTypeface(fuentes.getBoldFont());
        final EditText etNombres = bindingDialogoAlumno.etNombres;
        final EditText etApellidos = bindingDialogoAlumno.etApellidos;
        final EditText etDoc = bindingDialogoAlumno.etDoc;
        final Button btGuardar = bindingDialogoAlumno.btGuardar;
        Button btCancelar = bindingDialogoAlumno.btCancelar;
        // The Done key on the last field hides the keyboard and then follows the same path as the
        // save button, while that button is enabled.
        etApellidos.setOnEditorActionListener((v, actionId, event) -> {
            if(actionId == EditorInfo.IME_ACTION_DONE) {
                new Utilidades().ocultarTeclado(this, etApellidos);
                if(btGuardar.isEnabled()) agregarUsuarioRegistro(etDoc, etNombres, etApellidos, dialogo);
                // Returning true consumes the Done action, so the keyboard does not run its
                // default handling afterwards.
                return true;
            }
            return false;
        });
        // Looks the student's document up on the server. The reply disables this dialog's save
        // button if a student with that document is already registered, and enables it again when
        // the server answers EMPTY.
        etDoc.setOnFocusChangeListener((v, hasFocus) -> {
            EditText campo = (EditText) v;
            if (!hasFocus) {
                if (!TextUtils.isEmpty(campo.getText())) {
                    //Definición de los parámetros para la consulta al servidor
                    postParam = new HashMap<>();
                    postParam.put("doc", campo.getText().toString());
                    new ConsultarDocumentoAlumnoTask(btGuardar).execute(URL_CONSULTAR_ALUMNO);
                }
            }
        });
        btGuardar.setTypeface(fuentes.getBoldFont());
        btGuardar.setOnClickListener(v -> agregarUsuarioRegistro(etDoc, etNombres, etApellidos, dialogo));
        btCancelar.setTypeface(fuentes.getBoldFont());
        // Dismissing discards whatever was typed; the list is unchanged.
        btCancelar.setOnClickListener(v -> dialogo.dismiss());
        dialogo.show();
    }

    public void agregarUsuarioRegistro(EditText doc, EditText nombres, EditText apellidos, Dialog dialogType) {
        // Checks the document, first names and last names in that order and marks only the first
        // empty one. The dialog stays open until a student is actually added.
        if(TextUtils.isEmpty(doc.getText())) {
            doc.setError(getString(R.string.txt_campo_requerido));
        } else if(TextUtils.isEmpty(nombres.getText())) {
            nombres.setError(getString(R.string.txt_campo_requerido));
        } else if(TextUtils.isEmpty(apellidos.getText())) {
            apellidos.setError(getString(R.string.txt_campo_requerido));
        } else {
            //Enviar datos a la lista
            final AlumnoRegistro alumno = new AlumnoRegistro(doc.getText().toString(), nombres.getText().toString(), apellidos.getText().toString());
            // The duplicate test goes through AlumnoRegistro's equals by way of contains. On a
            // match, an error message is shown, the list is unchanged and the dialog stays open.
            if(!alumnos.contains(alumno)) {
                alumnos.add(alumno);
                alumno_reg_adapter.notifyDataSetChanged();
                // The counter label changes only when the list size changes, so it is refreshed
                // here and in borrarAlumno but not after an edit.
                modificarContadorAlumnos();
                dialogType.dismiss();
            } else {
                new Utilidades().mostrarSimpleMensaje(this, "Error agregar alumno", getString(R.string.txt_msg_error_alumno_existente), true);
            }
        }
    }

    public void mostrarDialogoModificarAlumno(final AlumnoRegistro alumno) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        DialogoModificarAlumnoBinding bindingDialogoAlumno = DialogoModificarAlumnoBinding.inflate(getLayoutInflater());
        bindingDialogoAlumno.getRoot().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        builder.setView(bindingDialogoAlumno.getRoot());
        final AlertDialog dialog = builder.create();
        bindingDialogoAlumno.tvTitulo.setTypeface(fuentes.getBoldFont());
        final EditText etNombres = bindingDialogoAlumno.etNombres;
        final EditText etApellidos = bindingDialogoAlumno.etApellidos;
        final EditText etDoc = bindingDialogoAlumno.etDoc;
        final Button btGuardar = bindingDialogoAlumno.btGuardar;
        Button btCancelar = bindingDialogoAlumno.btCancelar;
        // Prefills the three fields from the tapped student so they can be edited in place.
        etDoc.setText(alumno.getDoc());
        etNombres.setText(alumno.getNombres());
        etApellidos.setText(alumno.getApellidos());
        etDoc.setOnFocusChangeListener((v, hasFocus) -> {
            EditText campo = (EditText) v;
            if (!hasFocus) {
                if (!TextUtils.isEmpty(campo.getText())) {
                    //Definición de los parámetros para la consulta al servidor
                    postParam = new HashMap<>();
                    postParam.put("doc", campo.getText().toString());
                    // Same lookup as in the add dialog, bound to this dialog's save button. A
                    // document that is left unchanged is looked up again when it loses focus.
                    new ConsultarDocumentoAlumnoTask(btGuardar).execute(URL_CONSULTAR_ALUMNO);
                }
            }
        });
        btGuardar.setTypeface(fuentes.getBoldFont());
        btGuardar.setOnClickListener(v -> agregarModificacionAlumno(etDoc, etNombres, etApellidos, dialog, alumno));
        btCancelar.setTypeface(fuentes.getBoldFont());
        btCancelar.setOnClickListener(v -> dialog.dismiss());
        // The delete icon opens a confirmation first; nothing is removed until the user accepts
        // it.
        bindingDialogoAlumno.ibBorrar.setOnClickListener(v -> borrarAlumno(alumno, dialog));
        dialog.show();
    }

    public void agregarModificacionAlumno(EditText doc, EditText nombres, EditText apellidos, Dialog dialog, final AlumnoRegistro alumno) {
        if(TextUtils.isEmpty(doc.getText())) {
            doc.setError(getString(R.string.txt_campo_requerido));
        } else if(TextUtils.isEmpty(nombres.getText())) {
            nombres.setError(getString(R.string.txt_campo_requerido));
        } else if(TextUtils.isEmpty(apellidos.getText())) {
            apellidos.setError(getString(R.string.txt_campo_requerido));
        } else {
            //Enviar datos a la lista
            final int posicion = alumnos.indexOf(alumno);
            ArrayList<AlumnoRegistro> arrayListAlumnos = new ArrayList<>(alumnos);
            arrayListAlumnos.remove(posicion);
            AlumnoRegistro alumnoModificado = new AlumnoRegistro(doc.getText().toString(), nombres.getText().toString(), apellidos.getText().toString());
            if(!arrayListAlumnos.contains(alumnoModificado)) {
                // Replaces the entry at the same index so the grid order stays the same; the list
                // size does not change, so the counter is left alone.
                alumnos.set(posicion, alumnoModificado);
                alumno_reg_adapter.notifyDataSetChanged();
                dialog.dismiss();
            } else {
                new Utilidades().mostrarSimpleMensaje(this, "Error agregar alumno", getString(R.string.txt_msg_error_alumno_existente), true);
            }
        }
    }

    public void borrarAlumno(final AlumnoRegistro alumno, Dialog dialog) {
        // A second dialog is stacked on top of the edit dialog; accepting closes both, while the
        // negative button closes only the confirmation.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Eliminar alumno");
        builder.setMessage(getString(R.string.txt_msg_borrar_alumno));
        builder.setPositiveButton(R.string.txt_aceptar, (dialog1, which) -> {
            // Removal also uses AlumnoRegistro's equals, so it removes the first entry equal to
            // the tapped one.
            alumnos.remove(alumno);
            alumno_reg_adapter.notifyDataSetChanged();
            modificarContadorAlumnos();
            dialog1.cancel();
            dialog.dismiss();
        });
        builder.setNegativeButton(R.string.txt_cancelar, null);
        builder.show();
    }

    public void modificarContadorAlumnos() {
        String contador_alumnos = getString(R.string.txt_alumnos);
        // For example, three students give the label text followed by "(3)", and an empty list
        // shows the bare label.
        if(alumnos.size() > 0) {
            contador_alumnos += "(" + alumnos.size() + ")";
        }
        tvAlumnos.setText(contador_alumnos);
    }
    //endregion

    //region [AUXILIARES]
    public void guardarRegistro() {
        EditText etDoc = binding.etDoc;
        EditText etNombres = binding.etNombres;
        EditText etApellidos = binding.etApellidos;
        EditText etTel = binding.etTel;
        EditText etCel = binding.etCel;
        EditText etEmail = binding.etEmail;
        EditText etColegio = binding.etColegio;
        //Consultar posición GPS
        Location location = getLocation();
        // Each branch of this chain is a precondition for sending. Only the first failing check is
        // reported, so the user fixes one problem per press.
        if (TextUtils.isEmpty(etColegio.getText())) {
            etColegio.setError(getString(R.string.txt_campo_requerido));
        } else if(!hayColegio) {
            etColegio.setError(getString(R.string.txt_msg_colegio_invalido));
        } else if(TextUtils.isEmpty(etDoc.getText())) {
            etDoc.setError(getString(R.string.txt_campo_requerido));
        } else if(TextUtils.isEmpty(etNombres.getText())) {
            etNombres.setError(getString(R.string.txt_campo_requerido));
        } else if(TextUtils.isEmpty(etApellidos.getText())) {
            etApellidos.setError(getString(R.string.txt_campo_requerido));
        } else if(TextUtils.isEmpty(etTel.getText())) {
            etTel.setError(getString(R.string.txt_campo_requerido));
        } else if(TextUtils.isEmpty(etCel.getText())) {
            etCel.setError(getString(R.string.txt_campo_requerido));
        } else if(TextUtils.isEmpty(etEmail.getText())) {
            etEmail.setError(getString(R.string.txt_campo_requerido));
        } else if(!Patterns.EMAIL_ADDRESS.matcher(etEmail.getText()).matches()) {
            etEmail.setError(getString(R.string.txt_email_invalido));
        } else if(alumnos.size() == 0) {
            new Utilidades().mostrarSimpleMensaje(this, getString(R.string.txt_campo_requerido), getString(R.string.txt_msg_alumno_requerido), true);
        } else if(location == null) {
            getLocation();
        }else if(new Utilidades().redDisponible((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))) {
            postParam = new HashMap<>();
            postParam.put("colegio", etColegio.getText().toString());
            postParam.put("doc", etDoc.getText().toString());
            postParam.put("nombres", etNombres.getText().toString());
            postParam.put("apellidos", etApellidos.getText().toString());
            postParam.put("tel", etTel.getText().toString());
            postParam.put("cel", etCel.getText().toString());
            postParam.put("email", etEmail.getText().toString());
            // Students travel as one string holding the adapter's JSON array of the current list.
            postParam.put("alumnos", alumno_reg_adapter.alumnosToJSONArray().toString());
            // Coordinates are sent as the plain decimal text of each double.
            postParam.put("lat", "" + location.getLatitude());
            postParam.put("lng", "" + location.getLongitude());
            new RegistrarUsuarioTask().execute(URL_REGISTRAR_USUARIO);
        } else {
            new Utilidades().mostrarSimpleMensaje(this, "Error red", getString(R.string.txt_msg_error_red), true);
        }//fin del else
    }
    //endregion

    //region [CLASES ASINCRONAS]
    class ConsultarColegioTask extends AsyncTasksNewExecutorService<String, Void, JSONObject> {

        /**
         * Non-cancelable progress dialog opened in onPreExecute and closed by the branches of
         * onPostExecute.
         */
        ProgressDialog progreso;
        /**
         * The field the search result is written back into, and the field that keeps the focus
         * listener which started this task.
         */
        EditText etColegio;

        public ConsultarColegioTask(EditText etColegio) {
            this.etColegio = etColegio;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //Barra de progreso para la ejecución de la consulta
            progreso = ProgressDialog.show(RegistroActivity.this, null, getString(R.string.txt_consultar_colegios), true);
            progreso.setCancelable(false);
        }

        @Override
        protected JSONObject doInBackground(String url) {
            ConsultaExterna externa = new ConsultaExterna();
            //Definición del objeto JSON que se obtendra
            return externa.ejecutarHttpPost(url, postParam);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            try {
                //Cargo la fecha para el registro de error
                SimpleDateFormat formatoFecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Replies have two levels: "consulta" reports whether the query itself ran, and
                // within OK, "estado" reports the lookup outcome.
                switch (json.getString("consulta")) {
                    case "OK":
                        switch (json.getString("estado")) {
                            case "OK":
                                String colegio = json.getString("colegio");
                                // Replaces the typed text with the server's school name before
                                // marking the school as valid.
                                etColegio.setText(colegio);
                                hayColegio = true;
                                progreso.cancel();
                                break;
                            case "EMPTY":
                                // Builds the message from postParam at reply time, so it shows the
                                // name held in the map now rather than necessarily the one this
                                // task sent.
                                String mensaje = getString(R.string.txt_msg_colegio_vacio) + " " + postParam.get("nombre");
                                new Utilidades().mostrarSimpleMensaje(RegistroActivity.this, "Error consulta colegios", mensaje, true);
                                hayColegio = false;
                                progreso.cancel();
                                break;
                            case "ERROR":
                                String conexion = formatoFecha.format(Calendar.getInstance().getTime());
                                new Utilidades().mostrarSimpleMensaje(RegistroActivity.this, "Conexión", conexion + "\n" + getString(R.string.txt_msg_error_colegios), true);
                                hayColegio = false;
                                progreso.cancel();
                                break;
                        }
                        break;
                    case "ERROR":
                        String fecha = formatoFecha.format(Calendar.getInstance().getTime());
                        hayColegio = false;
                        progreso.cancel();
                        // Code 102 shows the connection-time message; any other code shows the
                        // general query message and logs the code.
                        if (json.getInt("code") == 102) {
                            new Utilidades().mostrarSimpleMensaje(RegistroActivity.this, "Error consulta documento", fecha + "\n" + getString(R.string.txt_msg_error_tiempo_conexion), true);
                        } else {
                            new Utilidades().mostrarSimpleMensaje(RegistroActivity.this, "Error consulta documento", fecha + "\n" + getString(R.string.txt_msg_error_consulta), true);
                            Log.e("ErrorConsulta", "RegistroActivity.ConsultarColegioTask.onPostExecute" + json.getString("code"));
                        }
                        break;
                }//fin del switch
            } catch (JSONException e) {
                // Unreadable replies close the progress dialog and are only logged; hayColegio
                // keeps its previous value.
                progreso.cancel();
                Log.e("JSONException", "RegistroActivity.ConsultarColegioTask.onPostExecute" + e.toString());
            }
        }
    }

    /**
     * Looks up the parent's document; only an OK lookup changes the screen, by filling the
     * parent's fields.
     */
    class ConsultarDocumentoPadreTask extends AsyncTasksNewExecutorService<String, Void, JSONObject> {

        ProgressDialog progreso;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //Barra de progreso para la ejecución de la consulta
            progreso = ProgressDialog.show(RegistroActivity.this, null, getString(R.string.txt_validar_documento), true);
            progreso.setCancelable(false);
        }

        @Override
        protected JSONObject doInBackground(String url) {
            ConsultaExterna externa = new ConsultaExterna();
            //Definición del objeto JSON que se obtendra
            return externa.ejecutarHttpPost(url, postParam);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            try {
                //Cargo la fecha para el registro de error
                SimpleDateFormat formatoFecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                switch (json.getString("consulta")) {
                    case "OK":
                        switch (json.getString("estado")) {
                            case "OK":
                                progreso.cancel();
                                // The progress dialog is closed before the fields are filled, so a
                                // missing key inside "datos" still leaves the dialog closed.
                                cargarDatosPadre(json.getJSONObject("datos"));
                                break;
                            // Any other lookup outcome just closes the progress dialog and leaves
                            // the fields as typed.
                            default:
                                progreso.cancel();
                                break;
                        }
                        break;
                    case "ERROR":
                        String fecha = formatoFecha.format(Calendar.getInstance().getTime());
                        progreso.cancel();
                        if (json.getInt("code") == 102) {
                            new Utilidades().mostrarSimpleMensaje(RegistroActivity.this, "Error consulta documento", fecha + "\n" + getString(R.string.txt_msg_error_tiempo_conexion), true);
                        } else {
                            new Utilidades().mostrarSimpleMensaje(RegistroActivity.this, "Error consulta documento", fecha + "\n" + getString(R.string.txt_msg_error_consulta), true);
                            Log.e("ErrorConsulta", "RegistroActivity.ConsultarDocumentoPadreTask.onPostExecute" + json.getString("code"));
                        }
                        break;
                }//fin del switch
            } catch (JSONException e) {
                progreso.cancel();
                Log.e("JSONException", "RegistroActivity.ConsultarDocumentoPadreTask.onPostExecute" + e.toString());
            }
        }
    }

    /**
     * Looks up a student's document and gates the save button of the add or edit dialog that
     * started it.
     */
    class ConsultarDocumentoAlumnoTask extends AsyncTasksNewExecutorService<String, Void, JSONObject> {

        ProgressDialog progreso;
        /**
         * The save button of the dialog whose document field triggered this lookup.
         */
        Button btGuardar;

        public ConsultarDocumentoAlumnoTask(Button btGuardar) {
            this.btGuardar = btGuardar;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //Barra de progreso para la ejecución de la consulta
            progreso = ProgressDialog.show(RegistroActivity.this, null, getString(R.string.txt_validar_documento), true);
            progreso.setCancelable(false);
        }

        @Override
        protected JSONObject doInBackground(String url) {
            ConsultaExterna externa = new ConsultaExterna();
            //Definición del objeto JSON que se obtendra
            return externa.ejecutarHttpPost(url, postParam);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            try {
                //Cargo la fecha para el registro de error
                SimpleDateFormat formatoFecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                switch (json.getString("consulta")) {
                    case "OK":
                        switch (json.getString("estado")) {
                            case "OK":
                                JSONObject datos = json.getJSONObject("datos");
                                // Second names are joined only when present; for example, a first
                                // name "Luis" with an empty second name gives "Luis", and with
                                // "Carlos" gives "Luis Carlos". Last names follow the same rule.
                                String nombres = datos.getString("segundo_nombre").length() > 0 ?
                                        datos.getString("primer_nombre") + " " + datos.getString("segundo_nombre") :
                                        datos.getString("primer_nombre");
                                String apellidos = datos.getString("segundo_apellido").length() > 0 ?
                                        datos.getString("primer_apellido") + " " + datos.getString("segundo_apellido") :
                                        datos.getString("primer_apellido");
                                // The resource text holds a "{nombre}" placeholder that is
                                // replaced with the full joined name.
                                String mensaje = getString(R.string.txt_msg_documento_alumno_existente).replace("{nombre}", nombres + " " + apellidos);
                                progreso.cancel();
                                // Disabling the button also blocks the Done-key path in the add
                                // dialog, which checks isEnabled first.
                                btGuardar.setEnabled(false);
                                new Utilidades().mostrarSimpleMensaje(RegistroActivity.this, "Registro alumno", mensaje, true);
                                break;
                            case "EMPTY":
                                // EMPTY means the document is not registered yet, so the student
                                // may be added.
                                btGuardar.setEnabled(true);
                                progreso.cancel();
                                break;
                            // Any other outcome leaves the button in its current state and shows a
                            // generic query error.
                            default:
                                progreso.cancel();
                                new Utilidades().mostrarSimpleMensaje(RegistroActivity.this, "Error consulta documento", getString(R.string.txt_msg_error_consulta), true);
                                break;
                        }
                        break;
                    case "ERROR":
                        String fecha = formatoFecha.format(Calendar.getInstance().getTime());
                        progreso.cancel();
                        if (json.getInt("code") == 102) {
                            new Utilidades().mostrarSimpleMensaje(RegistroActivity.this, "Error consulta documento", fecha + "\n" + getString(R.string.txt_msg_error_tiempo_conexion), true);
                        } else {
                            new Utilidades().mostrarSimpleMensaje(RegistroActivity.this, "Error consulta documento", fecha + "\n" + getString(R.string.txt_msg_error_consulta), true);
                            Log.e("ErrorConsulta", "RegistroActivity.ConsultarDocumentoAlumnoTask.onPostExecute" + json.getString("code"));
                        }
                        break;
                }//fin del switch
            } catch (JSONException e) {
                progreso.cancel();
                Log.e("JSONException", "RegistroActivity.ConsultarDocumentoAlumnoTask.onPostExecute" + e.toString());
            }
        }
    }

    /**
     * Sends the complete registration built in guardarRegistro and reports the outcome to the
     * user.
     */
    class RegistrarUsuarioTask extends AsyncTasksNewExecutorService<String, Void, JSONObject> {
        ProgressDialog progreso;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //Barra de progreso para la ejecución de la consulta
            progreso = ProgressDialog.show(RegistroActivity.this, null, getString(R.string.txt_registrar_usuario), true);
            progreso.setCancelable(false);
        }

        @Override
        protected JSONObject doInBackground(String url) {
            //Definición del objeto JSON que se obtendra
            ConsultaExterna externa = new ConsultaExterna();
            return externa.ejecutarHttpPost(url, postParam);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            try {
                //Cargo la fecha para el registro de error
                SimpleDateFormat formatoFecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                switch (json.getString("consulta")) {
                    case "OK":
                        switch (json.getString("estado")) {
                            case "OK":
                                // On success, accepting the confirmation leaves the screen through
                                // onBackPressed.
                                progreso.cancel();
                                AlertDialog.Builder dialog = new AlertDialog.Builder(RegistroActivity.this);
                                dialog.setTitle("Registro usuario");
                                dialog.setMessage(getString(R.string.txt_msg_usuario_registrado));
                                dialog.setPositiveButton(R.string.txt_aceptar, (dialog1, which) -> RegistroActivity.this.onBackPressed());
                                dialog.show();
                                break;
                            // A reported registration error keeps the screen open with all data in
                            // place, so saving can be tried again.
                            case "ERROR":
                                String fecha = formatoFecha.format(Calendar.getInstance().getTime());
                                new Utilidades().mostrarSimpleMensaje(RegistroActivity.this, "Conexión", fecha + "\n" + getString(R.string.txt_msg_error_consulta), true);
                                progreso.cancel();
                                break;
                        }
                        break;
                    case "ERROR":
                        progreso.cancel();
                        // Code 102 shows the connection-time message; any other code shows the
                        // general query message and logs the code.
                        if (json.getInt("code") == 102) {
                            String fecha = formatoFecha.format(Calendar.getInstance().getTime());
                            new Utilidades().mostrarSimpleMensaje(RegistroActivity.this, "Error registro usuario", fecha + "\n" + getString(R.string.txt_msg_error_tiempo_conexion), true);
                        } else {
                            String fecha = formatoFecha.format(Calendar.getInstance().getTime());
                            new Utilidades().mostrarSimpleMensaje(RegistroActivity.this, "Error registro usuario", fecha + "\n" + getString(R.string.txt_msg_error_consulta), true);
                            Log.e("Error", "Error:" + json.getInt("code"));
                        }
                        break;
                }//fin del switch
            } catch (JSONException e) {
                progreso.cancel();
                Log.e("JSONException", "RegistroActivity.RegistrarUsuarioTask.onPostExecute:" + e.toString());
            }
        }
    }
    //endregion
}
