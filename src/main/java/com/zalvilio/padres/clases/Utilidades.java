/*
 * Stateless helpers for the screens: hiding the soft keyboard, checking connectivity, showing a
 * one-button alert, checking Google Play services, naming the running Android release and decoding
 * base64 images into scaled bitmaps. Each method works only on its arguments and platform
 * services, so a new instance can be created per call, as the activities do.
 */
package com.zalvilio.padres.clases;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.zalvilio.padres.R;

public class Utilidades {

    public void ocultarTeclado(Activity actividad, View vista) {
        InputMethodManager imm = (InputMethodManager) actividad.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard of the window that holds vista, so the view must be attached to a
        // window; a missing input service is skipped.
        if (imm != null) imm.hideSoftInputFromWindow(vista.getWindowToken(), 0);
    }

    public boolean redDisponible(ConnectivityManager cm) {
        // Returns true only when an active network exists and reports itself connected; a null
        // manager or no active network gives false.
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void mostrarSimpleMensaje(Activity actividad, String titulo, String mensaje, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(actividad);
        builder.setTitle(titulo);
        builder.setMessage(mensaje);
        builder.setCancelable(cancelable);
        // The only button just dismisses the dialog; with cancelable false it is the only way to
        // close it.
        builder.setPositiveButton(R.string.txt_aceptar, (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    public boolean googlePlayServicesDisponible(Activity actividad, String titulo, String mensaje) {
        int resultado = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(actividad);
        // Any status other than SUCCESS, including one the user could fix by updating, shows the
        // given message as a cancelable dialog and returns false.
        if (resultado != ConnectionResult.SUCCESS) {
            mostrarSimpleMensaje(actividad, titulo, mensaje, true);
            return false;
        }
        return true;
    }

    public String getNombreVersionAndroid() {
        // Grouped cases share a name, e.g. SDK_INT 27 (O_MR1) gives "Oreo". Levels below Lollipop
        // or above the last listed code fall through to "Desconocida".
        switch (Build.VERSION.SDK_INT) {
            case Build.VERSION_CODES.LOLLIPOP:
            case Build.VERSION_CODES.LOLLIPOP_MR1:
                return "Lollipop";
            case Build.VERSION_CODES.M:
                return "Marshmallow";
            case Build.VERSION_CODES.N:
            case Build.VERSION_CODES.N_MR1:
                return "Nougat";
            case Build.VERSION_CODES.O:
            case Build.VERSION_CODES.O_MR1:
                return "Oreo";
            case Build.VERSION_CODES.P:
                return "Pie";
            case Build.VERSION_CODES.Q:
                return "Quince Tart";
            case Build.VERSION_CODES.R:
                return "Red Velvet Cake";
            case Build.VERSION_CODES.S:
            case Build.VERSION_CODES.S_V2:
                return "Snow Cone";
            case Build.VERSION_CODES.TIRAMISU:
                return "Tiramisu";
            case Build.VERSION_CODES.UPSIDE_DOWN_CAKE:
                return "Upside Down Cake";
            case Build.VERSION_CODES.VANILLA_ICE_CREAM:
                return "Vanilla Ice Cream";
            default:
                return "Desconocida";
        }
    }

    // Decodifica una imagen en base64 escalada al tamaño pedido; null si no es valida.
    public Bitmap imagenString64ToBitmap(String base64, int ancho, int alto) {
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            if (bytes.length == 0) return null;
            BitmapFactory.Options opciones = new BitmapFactory.Options();
            // The first pass decodes only the bounds into opciones and allocates no pixels, so the
            // sample size can be chosen from the real width and height.
            opciones.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opciones);
            // Takes the sample size from ImageBitMap.calcularInSampleSize for the requested ancho
            // and alto; the second pass then decodes the pixels at that reduced size.
            opciones.inSampleSize = ImageBitMap.calcularInSampleSize(opciones, ancho, alto);
            opciones.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opciones);
        } catch (Exception e) {
            Log.e("Exception", "Utilidades.imagenString64ToBitmap.Exception:" + e.toString());
            return null;
        }
    }
}
