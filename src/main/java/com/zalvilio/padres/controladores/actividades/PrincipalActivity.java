/*
 * Runs the main screen a parent sees after login: a map that follows the school route of one of
 * their students, a rotating image banner, and a side drawer that opens the other screens.
 * onResume fetches the banner images once per instance and the parent's student list through
 * ConsultaExterna POST tasks. Choosing a student sets id_ruta_alumno, which opens a line-based TCP
 * socket to the route server and asks the backend for the last stored position. Positions from
 * both the socket and the backend go through cargarMapa, which moves the camera and marker on
 * MapaFragment. Shared state includes postParam, which each task copies when created, the socket
 * and output pair shared by the socket task and the close paths, and the CONECTANDO_GPS flag.
 */
package com.zalvilio.padres.controladores.actividades;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.zalvilio.padres.R;
import com.zalvilio.padres.clases.Alumno;
import com.zalvilio.padres.clases.AsyncTasksNewExecutorService;
import com.zalvilio.padres.clases.ConsultaExterna;
import com.zalvilio.padres.clases.CustomFonts;
import com.zalvilio.padres.clases.ImageBitMap;
import com.zalvilio.padres.clases.NetworkBroadcastReceiver;
import com.zalvilio.padres.clases.NetworkServices;
import com.zalvilio.padres.clases.Utilidades;
import com.zalvilio.padres.controladores.adaptadores.AlumnoMovimientoAdapter;
import com.zalvilio.padres.databinding.ActivityPrincipalBinding;
import com.zalvilio.padres.databinding.NavigationDrawerViewBinding;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LocationListener so getLocation can register the activity for provider updates, and
 * ServiceConnection so the bind made in onCreate hands back the NetworkServices instance in
 * onServiceConnected.
 */
public class PrincipalActivity extends AppCompatActivity implements LocationListener, ServiceConnection {

    private ActivityPrincipalBinding binding;
    private DrawerLayout drawer_layout;
    private CircleImageView civUsuario;
    /**
     * Found by id in onCreate; every camera and marker change on the map goes through this
     * fragment.
     */
    private MapaFragment mf;
    /**
     * Assigned only inside getLocation, so onStop removes location updates only if a location
     * lookup has already happened.
     */
    private LocationManager lm;
    private ImageView ivRuta;
    private ImageView ivMensajes;
    private ImageView ivBtReload;
    private ImageSwitcher isFooter;
    private SharedPreferences sharedPref;
    /**
     * Request body for the next backend task; it is replaced with a new map before every request
     * instead of being cleared.
     */
    private HashMap<String,String> postParam;
    private static final int REQUEST_PERMISSIONS_LOCATION = 101;
    /**
     * Holds the result of the last getLocation call made by cargarMapa(null); it is null when no
     * fix was available.
     */
    public static Location location;
    private String URL_ALUMNOS;
    private String URL_IMAGEN_FOOTER;
    private String img_url_usuario;
    /**
     * Identity values copied from the login extras; id_usuario is sent with almost every request
     * and to every screen the drawer opens.
     */
    private String nombre_usuario,id_ruta,id_usuario,id_vehiculo,id_monitor,id_perfil;
    private String URL_CERRAR_SESION;
    private String URL_MOVIMIENTOS;
    /**
     * Route of the selected student. Null means no student is chosen, which makes onResume query
     * the student list instead of reconnecting, and makes iniciarConexionSocketRuta open nothing.
     */
    private String id_ruta_alumno;
    private NetworkServices networkServices;
    private Intent intentNetworkServices;

    /**
     * Minimum interval between location updates, 1000 * 60 = 60000 ms, i.e. one minute.
     */
    private final int MIN_TIME_UPDATE=1000 * 60;
    /**
     * Period of the banner timer in milliseconds, so each image shows for 3 seconds.
     */
    private final int BANNER_DURACION=3000;
    private Timer timer_banner=null;
    /**
     * Decoded banner images and the index of the one on screen; the list stays null until
     * cargarImagenesBanner decodes a first image.
     */
    private ArrayList<Bitmap> imgs_banner=null;
    private int pos_banner;

    /**
     * GLOBAL_MOV_CAM is set on each new route connection so the next position recenters the camera
     * once. load_images turns true when the banner task has parsed its answer, which stops later
     * resumes from asking again.
     */
    private boolean GLOBAL_MOV_CAM =false, load_images=false;
    /**
     * Current route connection and its writer. The socket task assigns them on its own thread,
     * while onStop, desconectarSokectGPS and iniciarConexionSocketRuta close them from the UI
     * thread.
     */
    private Socket socket=null;
    private PrintWriter output=null;
    private NetworkBroadcastReceiver networkBroadcastReceiver=new NetworkBroadcastReceiver();
    /**
     * CONECTANDO_GPS is true from the start of iniciarConexionSocketRuta until the server answers
     * a RES message with estado OK, or until closing the old socket throws.
     */
    private boolean NETWORK_SERVICES_CONECTADO=false,CONECTANDO_GPS=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding=ActivityPrincipalBinding.inflate(getLayoutInflater());
        View view=binding.getRoot();
        setContentView(view);

        // Binding through the application context must be matched by unbinding through that same
        // context, which onDestroy does; BIND_AUTO_CREATE starts the service if it is not running.
        intentNetworkServices = new Intent(this,NetworkServices.class);
        getApplicationContext().bindService(intentNetworkServices,this,Context.BIND_AUTO_CREATE);

        // Each endpoint is the backend base string from resources followed by a page name, so
        // changing the server only means changing url_server_backend.
        URL_ALUMNOS=getString(R.string.url_server_backend)+"consultar_alumnos_padre.jsp";
        URL_IMAGEN_FOOTER=getString(R.string.url_server_backend)+"consultar_imagenes_banner.jsp";
        URL_CERRAR_SESION=getString(R.string.url_server_backend)+"cerrar_sesion.jsp";
        URL_MOVIMIENTOS=getString(R.string.url_server_backend)+"consultar_posicion_ruta_alumno.jsp";

        // Starts with no student selected; the student query in onResume fills it in later.
        id_ruta_alumno=null;
        CustomFonts customFonts = new CustomFonts(getAssets());

        Toolbar toolbar=binding.toolbar.getRoot();
        setSupportActionBar(toolbar);
        // Shows the home button, which onOptionsItemSelected turns into the drawer opener;
        // onResume later swaps its icon for the menu bitmap.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        mf=(MapaFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentMap);
        ivRuta=binding.ivRuta;
        ivMensajes=binding.ivMensajes;
        // The messages icon goes straight to the chat screen, like the drawer's chat item.
        ivMensajes.setOnClickListener(v -> iniciarActividadChat());

        ivBtReload=binding.ivReladMap;
        // The reload button reconnects the route socket and asks again for the last position; with
        // no student selected it only closes any open socket.
        ivBtReload.setOnClickListener(v -> iniciarConexionSocketRuta());

        sharedPref=getSharedPreferences(getString(R.string.key_shared_preferences),Context.MODE_PRIVATE);
        isFooter=binding.isFooter;
        // An ImageSwitcher needs a view factory before setImageDrawable can be called on it, which
        // both cargarImagenesBanner and the banner timer do.
        isFooter.setFactory(() -> new ImageView(PrincipalActivity.this));

        /*Se obtienen los datos del usuario enviados desde el login*/
        Bundle b=getIntent().getExtras();
        // The screen depends on login passing these extras; without any extras getExtras returns
        // null and this line throws.
        nombre_usuario=b.getString("nombre_usuario");
        id_ruta = b.getString("id_ruta");
        id_usuario = b.getString("id_usuario");
        id_perfil=b.getString("id_perfil");
        id_vehiculo=b.getString("id_vehiculo");
        id_monitor=b.getString("id_monitor");
        img_url_usuario=b.getString("imagen");

        drawer_layout=binding.drawerLayout;
        NavigationDrawerViewBinding viewNavigationDrawer=binding.viewDrawerNavigation;
        viewNavigationDrawer.tvLabelRuta.setTypeface(customFonts.getRobotoThinFont());
        viewNavigationDrawer.tvLabelNotificacion.setTypeface(customFonts.getRobotoThinFont());
        viewNavigationDrawer.tvLabelMensajes.setTypeface(customFonts.getRobotoThinFont());
        viewNavigationDrawer.tvLabelAlertas.setTypeface(customFonts.getRobotoThinFont());
        viewNavigationDrawer.tvLabelChat.setTypeface(customFonts.getRobotoThinFont());
        viewNavigationDrawer.tvLabelInfo.setTypeface(customFonts.getRobotoThinFont());
        viewNavigationDrawer.tvLabelLogout.setTypeface(customFonts.getRobotoThinFont());
        viewNavigationDrawer.tvNameUser.setText(nombre_usuario);
        viewNavigationDrawer.tvNRuta.setText(id_ruta);

        // All drawer items share one handler, which picks the action from the view id.
        viewNavigationDrawer.lItemNotificaciones.setOnClickListener(v -> onClickItemDrawerMenu(v));
        viewNavigationDrawer.lItemMensajes.setOnClickListener(v -> onClickItemDrawerMenu(v));
        viewNavigationDrawer.lItemAlertas.setOnClickListener(v -> onClickItemDrawerMenu(v));
        viewNavigationDrawer.lItemChat.setOnClickListener(v -> onClickItemDrawerMenu(v));
        viewNavigationDrawer.lItemInfo.setOnClickListener(v -> onClickItemDrawerMenu(v));
        viewNavigationDrawer.lItemLogout.setOnClickListener(v -> onClickItemDrawerMenu(v));
        civUsuario=viewNavigationDrawer.civImageUsuario;

    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Stops the banner timer while the screen is in the background; onResume starts it again
        // through iniciarBanner.
        detenerBanner();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // On Android 13 and later this asks again on every resume for as long as notification
        // permission stays denied.
        checkPermissionsNotification();
        // The banner is requested only until one banner task has handled its response. A response
        // that fails to parse leaves load_images false, so the next resume tries again.
        if(!load_images)
        {
            // Each task keeps the postParam map set just before it is created and sends that one.
            postParam = new HashMap<>();
            postParam.put("id_perfil",id_perfil);
            new ConsultarImagenesBannerTask().execute(URL_IMAGEN_FOOTER);
        }
        // The icons are decoded again on each resume because limpiarMemoria, called from onStop,
        // sets them to null; they are decoded against the screen width.
        ImageBitMap imageBitMap = new ImageBitMap();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        ivRuta.setImageBitmap(imageBitMap.decodificarImagen(getResources(),R.drawable.ic_ruta_transporte,dm.widthPixels,0));
        ivMensajes.setImageBitmap(imageBitMap.decodificarImagen(getResources(),R.drawable.ic_mensajes,dm.widthPixels,0));

        BitmapDrawable menuIcon = new BitmapDrawable(getResources(),imageBitMap.decodificarImagen(getResources(),R.drawable.ic_btn_menu,dm.widthPixels,0));
        Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(menuIcon);
        // Restarts the rotation only if two or more banner images are already loaded, such as
        // after returning from another screen.
        iniciarBanner();
        // Centers the map on the device location first; a route position arriving later moves it
        // to the vehicle.
        cargarMapa(null);

        // With no student selected, the student list is fetched when a network is available.
        // Otherwise the route socket that onStop closed is opened again for the student already
        // chosen.
        if(id_ruta_alumno==null){
            boolean red_disponible = new Utilidades().redDisponible((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE));
            if(red_disponible)
            {
                postParam = new HashMap<>();
                postParam.put("id_usuario",id_usuario);
                new ConsultarAlumnosTask().execute(URL_ALUMNOS);
            }
            else new Utilidades().mostrarSimpleMensaje(this,"Error red",getString(R.string.txt_msg_error_red),true);
        }else iniciarConexionSocketRuta();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Releases the bitmaps that onResume decodes again. The socket is closed and the location
        // updates removed so no route connection or listener stays while the screen is not visible.
        limpiarMemoria();
        if(lm!=null) lm.removeUpdates(this);
        if(socket!=null && socket.isConnected())
        {
            try
            {
                // The writer is closed before the socket; closing the socket also ends the blocked
                // read in the socket task.
                output.close();
                socket.close();
            }
            catch (Exception e)
            {
                Log.e("Exception","PrincipalActivity.onStop.Exception:"+e.getMessage());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the icon bitmaps again in case the screen is destroyed without passing through
        // onStop's cleanup first.
        limpiarMemoria();
        // Releases the binding made in onCreate, and the receiver that onServiceConnected registered.
        getApplicationContext().unbindService(this);
        if(networkServices!=null) unregisterReceiver(networkBroadcastReceiver);
        networkServices.stopService(intentNetworkServices);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {
        // The cast holds because NetworkServices returns its LocalNetworkBinder from its bind
        // call.
        NetworkServices.LocalNetworkBinder binder = (NetworkServices.LocalNetworkBinder)service;
        networkServices = binder.getService();
        NETWORK_SERVICES_CONECTADO = true;
        // The connectivity receiver is registered only once the service is bound, which is why
        // onDestroy looks at networkServices before unregistering it.
        registerReceiver(networkBroadcastReceiver,new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        networkServices.initNetworkServices(this);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the flag is reset; networkServices keeps its last reference.
        NETWORK_SERVICES_CONECTADO = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home button shows the menu icon set in onResume and opens the drawer from the start
        // edge; every other item goes to the default handling.
        if(item.getItemId()==android.R.id.home)
        {
            drawer_layout.openDrawer(Gravity.START);
            return true;
        }else return super.onOptionsItemSelected(item);

    }

    /**
     * Decodes each base64 string, bounded by the screen size, into the banner list. The first
     * image must decode, otherwise nothing is stored and only a log line is written. Later strings
     * that fail are skipped. For example, with four strings where the third fails, the list holds
     * three images and the rotation starts. If only the first decodes, it stays shown without
     * rotating. An empty array makes getString(0) throw, and the catch below logs it.
     */
    public void cargarImagenesBanner(JSONArray imagenes)
    {
        try
        {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Screen width and height are the bounds given to the decoder for every banner image.
            int w_isfooter = dm.widthPixels,h_isfooter = dm.heightPixels;
            Utilidades utilidades = new Utilidades();
            Bitmap bts=utilidades.imagenString64ToBitmap(imagenes.getString(0),w_isfooter,h_isfooter);
            if(bts!=null)
            {
                isFooter.setImageDrawable(new BitmapDrawable(getResources(),bts));
                // A new list replaces any earlier one, so a second call never mixes old and new
                // images.
                pos_banner=0;
                imgs_banner = new ArrayList<>();
                imgs_banner.add(bts);

                for (int i=1; i<imagenes.length(); i++)
                {
                    Bitmap imgi=utilidades.imagenString64ToBitmap(imagenes.getString(i),w_isfooter,h_isfooter);
                    if(imgi!=null) imgs_banner.add(imgi);
                }
                if(imgs_banner.size()>1) iniciarBanner();
            }else Log.e("ImagenBanner","Imagen null para banner");

        }
        catch (JSONException e)
        {
            Log.e("JSONException","PincipalActivity.cargarImagenesBanner.JSONException:"+e.toString());
        }
    }

    /**
     * Runs on the Timer thread with no delay and a 3000 ms period, so the first tick fires at once
     * and moves to index 1. With three images the index goes 1, 2, 0, 1 every 3 seconds. The index
     * changes on the timer thread, and the drawable is set on the UI thread through runOnUiThread.
     */
    public void inicarTimerBanner()
    {
        timer_banner=new Timer();
        timer_banner.schedule(new TimerTask() {
            @Override
            public void run() {
                pos_banner++;
                if(pos_banner==imgs_banner.size()) pos_banner=0;
                runOnUiThread(() -> isFooter.setImageDrawable(new BitmapDrawable(getResources(),imgs_banner.get(pos_banner))));
            }
        },0,BANNER_DURACION);
    }

    /**
     * Needs at least two images to rotate. Any running timer is cancelled first so only one timer
     * ever advances pos_banner, and the index restarts at 0.
     */
    public void iniciarBanner()
    {
        if(imgs_banner!=null && imgs_banner.size()>1)
        {
            if(timer_banner!=null) timer_banner.cancel();
            pos_banner=0;
            inicarTimerBanner();
        }
    }

    /**
     * Setting the field to null after cancelling lets iniciarBanner and this method see that no
     * timer is running.
     */
    public void detenerBanner()
    {
        if(timer_banner!=null)
        {
            timer_banner.cancel();
            timer_banner=null;
        }
    }

    /**
     * The literal string "NULL" from login means the user has no picture, and the default avatar
     * is kept. This runs after the banner task finishes, so the photo download waits on that
     * request.
     */
    public void descargarImagenUsuario()
    {
        if(!img_url_usuario.equals("NULL"))
        {
            // The dialog cannot be dismissed by the user. It is cancelled through the main-thread
            // handler once the download ends, whether or not an image arrived, unless the screen
            // was destroyed by then.
            ProgressDialog pd = ProgressDialog.show(this,"",getString(R.string.txt_msg_descarga_imagen),true);
            pd.setCancelable(false);

            // A single-thread executor takes the download off the main thread; calling shutdown
            // right after submitting lets its thread end when the one task is done.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());

            executor.execute(() -> {
                Bitmap img=getImagenUsuario(this.img_url_usuario);
                handler.post(() -> {
                    if(isDestroyed()) return;
                    if(img!=null) civUsuario.setImageDrawable(new BitmapDrawable(getResources(),img));
                    pd.cancel();
                });
            });
            executor.shutdown();
        }
    }

    /**
     * POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU), so older
     * versions skip every check.
     */
    private void checkPermissionsNotification()
    {if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) requestPermissions();}

    /**
     * When the system reports that a rationale should be shown, which happens after an earlier
     * denial, the user sees an explanation dialog first; otherwise the system request opens
     * directly.
     */
    private void requestPermissions()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED)
                if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) showMsgNotifications();
                else setRequestPermission();
    }

    /**
     * The dialog cannot be dismissed without a choice. Granting leads to the system request, and
     * denying shows a message about the denied permission.
     */
    private void showMsgNotifications()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.txt_acceso_notificacion));
        builder.setMessage(getString(R.string.msg_use_post_notifications));
        builder.setPositiveButton(getString(R.string.txt_btn_conceder_notificaciones), (dialog, which) -> setRequestPermission());
        builder.setNegativeButton(getString(R.string.txt_btn_denegar_notificaciones), (dialog, which) ->{
            dialog.cancel();
            new Utilidades().mostrarSimpleMensaje(this,getString(R.string.txt_acceso_notificacion),getString(R.string.txt_permission_post_notifications_denied),true);
        });
        builder.show();
    }

    /**
     * Callers reach this only after the same version and denied checks, so permissions is set; if
     * either check failed, requireNonNull would throw. Request code 104 is the one
     * onRequestPermissionsResult looks for.
     */
    private void setRequestPermission()
    {
        String []permissions=null;
        int requestCode=0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
                permissions=new String[]{Manifest.permission.POST_NOTIFICATIONS};
                requestCode=104;
            }
        }
        ActivityCompat.requestPermissions(this, Objects.requireNonNull(permissions),requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only code 104, the notification request, is handled here; the location request code 101
        // gets only the super call.
        switch (requestCode)
        {
            case 104:
                // grantResults can be empty when the request is interrupted; the ignored catch
                // covers that index error, and no message is shown then.
                try
                {if(grantResults[0]==PackageManager.PERMISSION_DENIED)new Utilidades().mostrarSimpleMensaje(this,getString(R.string.txt_acceso_notificacion),getString(R.string.txt_permission_post_notifications_denied),true);}
                catch (Exception ignored){}
                break;
        }
    }

    /**
     * Runs on the executor thread and opens the URL twice: first to read only the dimensions, then
     * to decode with a sample size. Any failure, including running out of memory, returns null,
     * and the caller then keeps the default avatar.
     */
    public Bitmap getImagenUsuario(String img_url)
    {
        String url_completa= getString(R.string.url_server_images)+img_url;
        try
        {
            URL url=new URL(url_completa);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int w_act=dm.widthPixels;

            // Primera lectura solo para conocer las dimensiones de la imagen
            BitmapFactory.Options options_original=new BitmapFactory.Options();
            options_original.inJustDecodeBounds=true;
            try (InputStream entrada=url.openConnection().getInputStream()) {BitmapFactory.decodeStream(entrada,null,options_original);}
            // Width and height come out of the bounds-only decode; the first pass allocates no
            // pixels.
            int h_original=options_original.outHeight, w_original=options_original.outWidth;

            // The factor doubles while half the height divided by it is still larger than the
            // screen width. Example: a 3000 x 4000 image on a 1080 px wide screen has halfHeight
            // 2000; 2000/1 > 1080 gives 2, then 2000/2 = 1000 stops the loop, so the decode is
            // 1500 x 2000.
            int scaleFactor=1;
            if(h_original>0 || w_original>w_act){
                final int halfHeight=h_original/2;
                final int halfWidth=w_original/2;
                while (((halfHeight/scaleFactor)>w_act) && ((halfWidth/scaleFactor)>0) ) scaleFactor*=2;
            }

            BitmapFactory.Options options=new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            // inSampleSize keeps one pixel out of scaleFactor in each dimension; the loop only
            // ever produces powers of two.
            options.inSampleSize = scaleFactor;
            try (InputStream entrada=url.openConnection().getInputStream()) {return BitmapFactory.decodeStream(entrada,null,options);}

        }catch (OutOfMemoryError e){
            Log.e("OutOfMemoryError","PrincipalActivcity.getImagenUsuario.OutOfMemoryError: "+e);
            return null;
        }catch (Exception e){Log.e("Exception","PrincipalActivcity.getImagenUsuario: "+e); return null;}
    }

    /**
     * Expects at least one student. With two or more, a spinner is built whose first row is a
     * placeholder with id "0". With exactly one, that student's name is shown and the route
     * connection starts right away.
     */
    public void cargarAlumnos(ArrayList<Alumno> listaAlumnos)
    {
        LinearLayout llCentral = binding.contentCentral;
        if(listaAlumnos.size()>1)
        {
            ArrayList<Alumno> list_alumnos = new ArrayList<>();
            list_alumnos.add(new Alumno("0","Seleccionar","Alumno","",""));
            list_alumnos.addAll(listaAlumnos);
            Spinner spinner = new Spinner(this);
            AlumnoMovimientoAdapter adapter = new AlumnoMovimientoAdapter(list_alumnos,this);
            spinner.setAdapter(adapter);
            // Selecting the placeholder clears the route, recenters on the device and closes the
            // socket. Any other row stores that student's route. Both cases then call
            // iniciarConexionSocketRuta, which opens a connection only when a route is set.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The id here comes from the adapter's getItemId; a value of 0 is treated as
                    // the placeholder row.
                    if(id==0)
                    {
                        id_ruta_alumno=null;
                        cargarMapa(null);
                        desconectarSokectGPS();
                    }
                    else
                    {
                        Alumno alumno = (Alumno) adapter.getItem(position);
                        id_ruta_alumno=alumno.getId_ruta();
                    }
                    iniciarConexionSocketRuta();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Removing the old views first lets a repeated student query replace the spinner
            // instead of adding a second one.
            llCentral.removeAllViews();
            llCentral.addView(spinner);
            // The map stays on the device location until a student is picked.
            cargarMapa(null);

        }
        else
        {
            TextView tvNameAlumno =new TextView(this);
            Alumno alumno = listaAlumnos.get(0);
            id_ruta_alumno=alumno.getId_ruta();
            tvNameAlumno.setText(alumno.getNombreCompleto());
            llCentral.removeAllViews();
            llCentral.addView(tvNameAlumno);
            iniciarConexionSocketRuta();
        }
    }

    public void consultarMovimiento()
    {
        // The date is today's device date as year-month-day, so the backend is asked for today's
        // movements on the selected route.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        postParam = new HashMap<>();
        postParam.put("id_ruta",id_ruta_alumno);
        postParam.put("fecha",sdf.format(Calendar.getInstance().getTime()));
        new ConsultarMovimientosRastreoTask().execute(URL_MOVIMIENTOS);
    }

    /**
     * Closes any current socket, then starts a new socket task and, at the same time, asks the
     * backend for the last stored position. GLOBAL_MOV_CAM makes whichever position arrives first
     * recenter the camera. With a null route, only the close happens.
     */
    public void iniciarConexionSocketRuta()
    {
        CONECTANDO_GPS=true;
        try
        {
            // Closing the old socket ends its task's read loop; that task's onPostExecute sees the
            // shared field replaced and leaves the new connection open.
            if(socket!=null && socket.isConnected()) socket.close();
            if(id_ruta_alumno!=null)
            {
                GLOBAL_MOV_CAM=true;
                new ConexionSocketGPSRuta().execute();
                consultarMovimiento();
            }

        }catch (IOException e){
            CONECTANDO_GPS=false;
            Log.e("IOException","Principal.iniciarConexionSocketRuta.IOException:"+e.toString()); }
    }

    public void reconectarSocketGPS()
    {
        // Reconnects only when no attempt is waiting for its OK, a student is selected and the
        // last socket is already closed.
        if(CONECTANDO_GPS==false && id_ruta_alumno!=null && socket.isClosed()) iniciarConexionSocketRuta();
    }

    /**
     * Closes the writer and then the socket; a thread blocked in readLine on that socket gets an
     * exception and its loop ends. The field keeps the closed socket instead of becoming null.
     */
    public void desconectarSokectGPS()
    {
        try
        {
            if(socket!=null)
            {
                output.close();
                socket.close();
            }
        }
        catch (Exception e)
        {
            Log.e("Exception","Principal.desconectarSokectGPS.Exception:"+e.getMessage());
        }
    }

    /**
     * With null, the camera moves to the device's last known location. Otherwise the object is a
     * position from the socket or the backend, and its tipo, or estado when tipo is missing,
     * chooses the marker's label and icon. A failed field read or date parse is logged, and the
     * marker stays where it was.
     */
    public void cargarMapa(JSONObject objCurso)
    {
        try
        {
            if(objCurso!=null)
            {
                try
                {
                    Log.i("Principal",objCurso.toString());
                    // getDouble also accepts numeric strings, which matters because
                    // ConsultarMovimientosRastreoTask stores lat and lng as strings.
                    double lat=objCurso.getDouble("lat");
                    double lng=objCurso.getDouble("lng");
                    String tipoMarker=getString(R.string.txt_marker_inicio_ruta);
                    String tipo=objCurso.getString(!objCurso.has("tipo")? "estado" : "tipo");
                    boolean centrarMapa=false;

                    int idMarker = R.mipmap.ic_launcher;
                    // MVTO and CURSO use the in-progress label and the launcher icon; INI uses the
                    // start label and forces a recenter; FIN uses the end label with the red
                    // marker; any other value gets the blue marker with the start label.
                    switch (tipo) {
                        case "MVTO":
                        case "CURSO":
                            tipoMarker = getString(R.string.txt_marker_curso_ruta);
                            // The label gets the time of the fix appended. For example, a fecha of
                            // 14:05:30 adds "-2:05 PM", with the AM/PM text depending on the
                            // device locale.
                            if (objCurso.has("fecha")) {

                                Calendar cal = Calendar.getInstance();
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                cal.setTime(Objects.requireNonNull(sdf.parse(objCurso.getString("fecha"))));
                                sdf = new SimpleDateFormat("h:mm a");
                                tipoMarker += "-" + sdf.format(cal.getTime());
                            }
                            break;
                        case "INI":
                            centrarMapa = true;
                            tipoMarker = getString(R.string.txt_marker_inicio_ruta);
                            break;
                        case "FIN":
                            tipoMarker = getString(R.string.txt_marker_fin_ruta);
                            idMarker = R.drawable.ic_marker_red;
                            break;
                        default:
                            idMarker = R.drawable.ic_marker_blue;
                            break;
                    }

                    // Zoom 18 is used on a route start or on the first position after a new
                    // connection; clearing the flag lets later positions move only the marker.
                    if(centrarMapa==true ||GLOBAL_MOV_CAM==true)
                    {
                        mf.moverCamara(lat, lng, 18);
                        GLOBAL_MOV_CAM=false;
                    }

                    mf.moverMarcador(lat, lng, BitmapFactory.decodeResource(getResources(), idMarker),tipoMarker);

                }
                catch (JSONException e)
                {
                    Log.e("JSONException","PrincipalActivity.cargarMapa:"+e.toString());
                }
            }else
            {
                location=getLocation();
                // No location means a missing permission, a disabled provider or no fix yet, and
                // the camera then stays where it is.
                if(location!=null) mf.moverCamara(location.getLatitude(),location.getLongitude(),18);
            }

        }
        catch (Exception e)
        {Log.e("PA","PrincipalActivity.cargarMapa.Exception:"+e.toString());}
    }

    public void iniciarActividadChat()
    {
        Intent intent = new Intent(this, ChatUsuariosActivity.class);
        // The chat screen receives only the user id.
        intent.putExtra("id_usuario",id_usuario);
        startActivity(intent);
    }

    /**
     * Asks for coarse location permission when it is missing but goes on without waiting for the
     * answer. A SecurityException from the calls below is caught and printed, and null is
     * returned. Both GPS and network providers must be enabled; otherwise the settings dialog
     * opens and null is returned.
     */
    public Location getLocation() {

        Location location_act = null;
        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,new String[] {Manifest.permission.ACCESS_COARSE_LOCATION},REQUEST_PERMISSIONS_LOCATION);}}

            lm = (LocationManager) this.getSystemService(LOCATION_SERVICE);
            boolean isGPSEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // Network updates are requested first and their last fix is used. Only when that is
            // null are GPS updates requested as well, and GPS's last fix is read.
            if (isGPSEnabled && isNetworkEnabled){
                lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,MIN_TIME_UPDATE,0,this);
                if (lm != null) location_act = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location_act == null){
                    lm.requestLocationUpdates(LocationManager.GPS_PROVIDER,MIN_TIME_UPDATE,0,this);
                    if (lm != null) location_act = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);}}
            else mostrarDialogoGPS();}
        catch (Exception e) {e.printStackTrace();}

        return location_act;
    }

    /**
     * The dialog cannot be dismissed without a choice; Configure opens the system location
     * settings, and Cancel leaves the map unmoved.
     */
    public void mostrarDialogoGPS(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Configurar GPS");
        builder.setMessage(R.string.txt_msg_gps_error);
        builder.setPositiveButton(R.string.txt_configurar, (dialog, which) -> startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS)));
        builder.setNegativeButton(R.string.txt_cancelar,(dialog, which) -> dialog.cancel());
        builder.show();
    }

    /**
     * Clears the three bitmaps that onResume decodes; System.gc is only a request to the runtime.
     * Any failure here is logged and not passed on.
     */
    public void limpiarMemoria()
    {
        try {
            ivRuta.setImageBitmap(null);
            ivMensajes.setImageBitmap(null);
            Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(null);
            System.gc();
        }catch (Exception e){Log.e("Exception","PrincipalActivity.limpiarMemoria.Exception:"+e.toString());}

    }

    /**
     * Asks for confirmation first; only on accept is the logout request sent with the user id.
     */
    public void cerrarSesion()
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.txt_msg_titulo_cerrar_sesion));
        builder.setMessage(getString(R.string.txt_msg_cerrar_sesion));
        builder.setPositiveButton(R.string.txt_aceptar,(dialog, which) -> {
            postParam = new HashMap<>();
            postParam.put("id_usuario",id_usuario);
            new CerrarSesionTask().execute(URL_CERRAR_SESION);
        });

        builder.setNegativeButton(R.string.txt_cancelar,(dialog, which) -> dialog.cancel());
        builder.show();
    }

    /**
     * Each screen opened from the drawer gets id_usuario, except Info, which gets the vehicle and
     * route ids; Chat and Logout reuse the methods for the toolbar icon and the confirmation.
     */
    public void onClickItemDrawerMenu(View itemMenu)
    {
        switch (itemMenu.getId())
        {
            case R.id.lItemNotificaciones:
                Intent intent=new Intent(PrincipalActivity.this, NotificacionesActivity.class);
                intent.putExtra("id_usuario", id_usuario);
                startActivity(intent);
                break;

            case R.id.lItemMensajes:
                Intent intentMensajes=new Intent(PrincipalActivity.this,MensajesActivity.class);
                intentMensajes.putExtra("id_usuario", id_usuario);
                startActivity(intentMensajes);
                break;

            case R.id.lItemAlertas:
                Intent intentAlertas=new Intent(PrincipalActivity.this, AlertasActivity.class);
                intentAlertas.putExtra("id_usuario",id_usuario);
                startActivity(intentAlertas);
                break;
            case R.id.lItemChat:
                iniciarActividadChat();
                break;

            case R.id.lItemInfo:
                Intent intentInfo=new Intent(PrincipalActivity.this, InfoActivity.class);
                intentInfo.putExtra("id_vehiculo",id_vehiculo);
                intentInfo.putExtra("id_ruta",id_ruta);
                startActivity(intentInfo);
                break;

            case R.id.lItemLogout:
                cerrarSesion();
                break;

            default:
                break;
        }
    }

    /**
     * Position changes pushed by the providers are not used; the map reads only the last known fix
     * in getLocation.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Logs the user out on the backend. Whatever the server answers, the stored preferences are
     * cleared and login opens in a new, cleared task; only a response that fails to parse keeps
     * the user here.
     */
    private class CerrarSesionTask extends AsyncTasksNewExecutorService<String,Void,JSONObject>
    {
        private final HashMap<String,String> postParam = PrincipalActivity.this.postParam;
        ProgressDialog progreso;
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The blocking dialog stays until onPostExecute cancels it.
            progreso = ProgressDialog.show(PrincipalActivity.this,null,getString(R.string.txt_cerrando_sesion),true);
            progreso.setCancelable(false);
        }

        @Override
        protected JSONObject doInBackground(String url)
        {
            ConsultaExterna conexionExterna=new ConsultaExterna();
            return conexionExterna.ejecutarHttpPost(url,postParam);
        }

        @Override
        protected void onPostExecute(JSONObject result)
        {
            try
            {
                String error="",consulta,estado;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                consulta=result.getString("consulta");
                // The outer "consulta" field reports whether the request itself worked, and
                // "estado" reports the result of the operation; code 102 picks the connection-time
                // message. Every error text starts with the current time.
                switch (consulta)
                {
                    case "OK":
                        estado=result.getString("estado");
                        switch (estado)
                        {
                            case "OK":
                                break;
                            case "ERROR":
                                error=sdf.format(Calendar.getInstance().getTime())+
                                        "\n"+getString(R.string.txt_error_cierre_sesion_bd);
                                new Utilidades().mostrarSimpleMensaje(PrincipalActivity.this,"Conexión",error,true);
                                Log.e("IRTask-Error","Estado:"+estado+",msg:"+result.getString("msg")+",cod:"+result.getString("code"));
                                break;
                        }
                        break;
                    case "ERROR":
                        if(result.getInt("code")==102)
                        {
                            error=sdf.format(Calendar.getInstance().getTime())+
                                    "\n"+getString(R.string.txt_msg_error_tiempo_conexion);
                            new Utilidades().mostrarSimpleMensaje(PrincipalActivity.this,"Error",error,true);
                        }
                        else
                        {
                            error=sdf.format(Calendar.getInstance().getTime())+
                                    "\n"+getString(R.string.txt_msg_error_consulta);
                            new Utilidades().mostrarSimpleMensaje(PrincipalActivity.this,"Error",error,true);
                        }
                        break;
                }
                // Clearing every preference entry removes any saved login data, so the login
                // screen starts empty.
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.clear();
                editor.apply();
                Intent intent=new Intent(PrincipalActivity.this,LoginActivity.class);
                // CLEAR_TASK with NEW_TASK ends every activity in the task, so Back cannot return
                // to this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        |Intent.FLAG_ACTIVITY_NEW_TASK
                        |Intent.FLAG_ACTIVITY_CLEAR_TASK);
                progreso.cancel();
                startActivity(intent);
            }
            catch (JSONException e)
            {
                progreso.cancel();
                Log.e("AA-JSONException",e.toString());
            }
        }

    }

    /**
     * Fetches the parent's students. OK builds one Alumno per array entry and passes the list to
     * cargarAlumnos. EMPTY shows a message and centers on the device. Other states and errors show
     * a time-stamped message.
     */
    private class ConsultarAlumnosTask extends AsyncTasksNewExecutorService<String,Void, JSONObject>
    {
        private final HashMap<String,String> postParam = PrincipalActivity.this.postParam;
        ProgressDialog progreso;
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progreso = ProgressDialog.show(PrincipalActivity.this,null,getString(R.string.txt_consulta_alumnos),true);
            progreso.setCancelable(false);
        }

        @Override
        protected JSONObject doInBackground(String url)
        {
            ConsultaExterna conexionExterna=new ConsultaExterna();
            return conexionExterna.ejecutarHttpPost(url,postParam);
        }

        @Override
        protected void onPostExecute(JSONObject result)
        {
            try
            {
                String error="",consulta,estado;
                JSONObject obj;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                consulta=result.getString("consulta");
                switch (consulta)
                {
                    case "OK":
                        estado=result.getString("estado");
                        switch (estado)
                        {
                            case "OK":
                                JSONArray arrAlumnos=result.getJSONArray("alumnos");
                                ArrayList<Alumno> listaAlumnos = new ArrayList<>();
                                for (int i=0; i<arrAlumnos.length(); i++)
                                {
                                    obj = arrAlumnos.getJSONObject(i);
                                    // Alumno takes id, first name, last name, identification and
                                    // route id in that order; a missing key throws and falls into
                                    // the catch below.
                                    listaAlumnos.add(new Alumno(obj.getString("id_alumno"),obj.getString("nombre"),obj.getString("apellido"),obj.getString("identificacion"),obj.getString("id_ruta")));
                                }
                                cargarAlumnos(listaAlumnos);
                                break;
                            case "EMPTY":
                                new Utilidades().mostrarSimpleMensaje(PrincipalActivity.this,"Rastreo",getString(R.string.txt_consulta_alumnos_vacio),true);
                                cargarMapa(null);
                                break;
                            default:
                                error=sdf.format(Calendar.getInstance().getTime())+
                                        "\n"+getString(R.string.txt_msg_error_consulta);
                                new Utilidades().mostrarSimpleMensaje(PrincipalActivity.this,"Conexión",error,true);
                                Log.e("IRTask-Error","Estado:"+estado+",msg:"+result.getString("msg")+",cod:"+result.getString("code"));
                                break;
                        }
                        break;
                    case "ERROR":
                        error=sdf.format(Calendar.getInstance().getTime());
                        if(result.getInt("code")==102)
                        {
                            error=error+"\n"+getString(R.string.txt_msg_error_tiempo_conexion);
                            new Utilidades().mostrarSimpleMensaje(PrincipalActivity.this,"Error",error,true);
                        }
                        else
                        {
                            error=error+"\n"+getString(R.string.txt_msg_error_consulta);
                            new Utilidades().mostrarSimpleMensaje(PrincipalActivity.this,"Error",error,true);
                        }
                        break;
                }
                // The dialog is cancelled after every parsed response, and also in the catch, so
                // it never stays open when the JSON is malformed.
                progreso.cancel();
            }
            catch (JSONException e)
            {
                progreso.cancel();
                Log.e("JSONException","PrincipalActivity.ConsultarAlumnosTask.onPostExecute"+e.toString());
            }
        }

    }

    /**
     * Fetches the banner images for the user's profile id and, once the response is parsed, starts
     * the avatar download.
     */
    private class ConsultarImagenesBannerTask extends AsyncTasksNewExecutorService<String,Void, JSONObject>
    {
        private final HashMap<String,String> postParam = PrincipalActivity.this.postParam;
        ProgressDialog progreso;
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progreso = ProgressDialog.show(PrincipalActivity.this,null,getString(R.string.txt_consulta_imagenes),true);
            progreso.setCancelable(false);
        }

        @Override
        protected JSONObject doInBackground(String url)
        {
            ConsultaExterna conexionExterna=new ConsultaExterna();
            return conexionExterna.ejecutarHttpPost(url,postParam);
        }

        @Override
        protected void onPostExecute(JSONObject result)
        {
            try
            {
                String error="",consulta,estado;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                consulta=result.getString("consulta");
                switch (consulta)
                {
                    case "OK":
                        estado=result.getString("estado");
                        switch (estado)
                        {
                            case "OK":
                                JSONArray imagenes=result.getJSONArray("imagenes");
                                cargarImagenesBanner(imagenes);
                                break;
                            case "EMPTY":
                                // An empty banner is only logged; the footer keeps whatever it
                                // showed before.
                                Log.i("ImagenesBanner","No se encontraron images para el usuario "+id_usuario);
                                break;
                            default:
                                error=sdf.format(Calendar.getInstance().getTime())+
                                        "\n"+getString(R.string.txt_msg_error_consulta);
                                new Utilidades().mostrarSimpleMensaje(PrincipalActivity.this,"Conexión",error,true);
                                Log.e("IRTask-Error","Estado:"+estado+",msg:"+result.getString("msg")+",cod:"+result.getString("code"));
                                break;
                        }
                        break;
                    case "ERROR":
                        if(result.getInt("code")==102)
                        {
                            error=sdf.format(Calendar.getInstance().getTime())+
                                    "\n"+getString(R.string.txt_msg_error_tiempo_conexion);
                            new Utilidades().mostrarSimpleMensaje(PrincipalActivity.this,"Error",error,true);
                        }
                        else
                        {
                            error=sdf.format(Calendar.getInstance().getTime())+
                                    "\n"+getString(R.string.txt_msg_error_consulta);
                            new Utilidades().mostrarSimpleMensaje(PrincipalActivity.this,"Error",error,true);
                        }
                        break;
                }
                progreso.cancel();
                // Set for any parsed response, EMPTY and ERROR included, so a failed banner is not
                // retried on later resumes; a parse failure leaves the flag false and skips the
                // avatar download.
                load_images=true;
                descargarImagenUsuario();
            }
            catch (JSONException e)
            {
                progreso.cancel();
                Log.e("AA-JSONException",e.toString());
            }
        }

    }

    /**
     * Reads the last stored position of the selected route for today; it has no progress dialog
     * because it runs on every reconnect.
     */
    private class ConsultarMovimientosRastreoTask extends AsyncTasksNewExecutorService<String,Void, JSONObject>
    {
        private final HashMap<String,String> postParam = PrincipalActivity.this.postParam;
        @Override
        protected void onPreExecute() {super.onPreExecute();}

        @Override
        protected JSONObject doInBackground(String url)
        {
            ConsultaExterna conexionExterna=new ConsultaExterna();
            return conexionExterna.ejecutarHttpPost(url,postParam);
        }

        @Override
        protected void onPostExecute(JSONObject result)
        {
            try
            {

                String error="",consulta,estado;
                consulta=result.getString("consulta");
                switch (consulta)
                {
                    case "OK":
                        estado=result.getString("estado");
                        switch (estado)
                        {
                            case "OK":
                                // The answer is rebuilt into the shape cargarMapa reads. Its
                                // estado key holds the route state because this object has no
                                // tipo, so for example an estado_ruta of FIN places the red end
                                // marker.
                                JSONObject objMovimiento = new JSONObject();
                                objMovimiento.put("estado",result.getString("estado_ruta"));
                                objMovimiento.put("lat",result.getString("lat"));
                                objMovimiento.put("lng",result.getString("lng"));
                                objMovimiento.put("fecha",result.getString("fecha"));
                                cargarMapa(objMovimiento);
                                break;
                            case "EMPTY":
                                // No position yet today leaves the map on the device location.
                                cargarMapa(null);
                                break;
                            default:
                                // Other states are only logged, with no message for the user.
                                Log.e("CMTask-Error","Estado:"+estado+",msg:"+result.getString("msg")+",cod:"+result.getString("code"));
                                break;
                        }
                        break;
                    case "ERROR":
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        error=sdf.format(Calendar.getInstance().getTime());
                        if(result.getInt("code")==102)
                        {
                            error=error+"\n"+getString(R.string.txt_msg_error_tiempo_conexion);
                            new Utilidades().mostrarSimpleMensaje(PrincipalActivity.this,"Error",error,true);
                        }
                        else
                        {
                            error=error+"\n"+getString(R.string.txt_msg_error_consulta);
                            new Utilidades().mostrarSimpleMensaje(PrincipalActivity.this,"Error",error,true);
                        }
                        break;
                }
            }
            catch (JSONException e)
            {
                Log.e("JSONException","PrincipalActivity.ConsultarMovimientosRastreoTask.onPostExecute"+e.toString());
            }
        }

    }

    /**
     * Holds the live route connection. It sends one JSON line with user, route and profile "2",
     * then reads JSON lines until the server closes or the read fails. Each parsed line goes to
     * onProgressUpdate, and any error object is returned to onPostExecute.
     */
    private class ConexionSocketGPSRuta extends AsyncTasksNewExecutorService<Void,JSONObject, JSONObject>
    {
        /**
         * Remembers this task's own socket, because the shared socket field may already point to a
         * newer connection when this task ends.
         */
        private Socket socketPropio;

        @Override
        protected JSONObject doInBackground(Void v)
        {
            JSONObject msg = new JSONObject();
            try
            {
                // Connects to port 9002 on the host from url_server, storing the socket both in
                // the shared field and in socketPropio.
                socket=socketPropio=new Socket(getString(R.string.url_server), 9002);
                output= new PrintWriter(socket.getOutputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));

                JSONObject objConexion = new JSONObject();
                objConexion.put("id_usuario",id_usuario);
                objConexion.put("id_ruta",id_ruta_alumno);
                objConexion.put("perfil","2");
                // The server expects exactly one line of JSON per message, so println adds the
                // line end and flush sends it at once.
                output.println(objConexion.toString());
                output.flush();

                String res="";

                while (socket.isConnected())
                {
                    // readLine blocks until a full line arrives; it returns null when the server
                    // closes its side.
                    res=reader.readLine();
                    if(res!=null)
                    {
                        JSONObject msgEntrante=new JSONObject();
                        try {
                            msgEntrante= new JSONObject(res);
                            // Each message is handed over as soon as it is parsed, so positions
                            // reach the map while the loop keeps reading.
                            publishProgress(msgEntrante);
                        }
                        catch (Exception e) {
                            try
                            {
                                // A line that is not valid JSON is turned into a LOCAL_ERROR
                                // object here, and the loop then reads the next line.
                                msgEntrante.put("estado","JSON_ERROR");
                                msgEntrante.put("msg","Error al convertir el mensje entrante en JSON");
                                msgEntrante.put("error",e.getMessage());
                                msgEntrante.put("tipo","LOCAL_ERROR");
                            }catch (JSONException e0){Log.e("JSONException","Principal.ConexionSocketGPSRuta.doInBackground.JSONException:"+e0.getMessage());}
                        }
                    }
                    // El servidor cerró la conexión
                    else break;
                }
            }
            catch (UnknownHostException e)
            {
                // An unknown host or any I/O failure, including the one caused by
                // desconectarSokectGPS closing the socket during a read, ends the loop, and the
                // error object built here becomes the task result.
                try
                {
                    msg = new JSONObject();
                    msg.put("tipo","LOCAL_ERROR");
                    msg.put("estado","ERROR");
                    msg.put("msg","Error host deconocido");
                    msg.put("error",e.getMessage());
                }catch (JSONException e0){Log.e("JSONException","Principal.ConexionSocketGPSRuta.doInBackground.JSONException:"+e0.getMessage());}
            }
            catch (IOException e)
            {
                try
                {
                    msg = new JSONObject();
                    msg.put("tipo","LOCAL_ERROR");
                    msg.put("estado","ERROR");
                    msg.put("msg","Error IO (IOException)");
                    msg.put("error",e.getMessage());
                }
                catch (JSONException e0){Log.e("JSONException","Principal.ConexionSocketGPSRuta.JSONException:"+e0.getMessage());}
            }
            catch (JSONException e)
            {
                Log.e("JSONException","Principal.ConexionSocketGPSRuta.run.JSONException:"+e.getMessage());
            }
            // Returns an empty object when the server closed the connection normally.
            return msg;
        }

        @Override
        protected void onProgressUpdate(JSONObject values) {
            super.onProgressUpdate(values);
            try
            {
                Log.i("Res",values.toString());
                // A message without tipo throws, which is logged by the catch below; tipo values
                // other than the three handled here are ignored.
                switch (values.getString("tipo"))
                {
                    // Position messages carry the coordinate under "coordenada" in the format
                    // cargarMapa reads, with its own tipo such as INI, MVTO or FIN.
                    case "MSG":
                        cargarMapa(values.getJSONObject("coordenada"));
                        break;
                    // The server's answer to the handshake; an OK clears CONECTANDO_GPS so
                    // reconectarSocketGPS may connect again later.
                    case "RES":
                        if(values.has("estado"))
                            if(values.getString("estado").equals("OK"))CONECTANDO_GPS=false;
                        break;
                    case "LOCAL_ERROR":
                        Log.e("errorSocket", String.format("Principal.ConexionSocketGPSRuta.onProgressUpdate.Error[%s-%s-]",values.getString("msg"),values.getString("error")));
                        break;
                }
            }
            catch (JSONException exception)
            {
                Log.e("JSONException","Principal.ConexionSocketGPSRuta.onProgressUpdate.JSONException:"+exception.getMessage());
            }
        }

        @Override
        protected void onPostExecute(JSONObject resultado)
        {
            Log.i("Socket",resultado.toString());
            // Whatever ended the loop, this task's socket and writer are closed here so a later
            // reconnect starts from a closed socket; a newer connection that replaced it stays open.
            if(socket==socketPropio) desconectarSokectGPS();
        }

    }

}
