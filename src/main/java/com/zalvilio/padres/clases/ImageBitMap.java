package com.zalvilio.padres.clases;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageBitMap {

    /**
     * Returns a power of two no smaller than 1. It keeps doubling while the image, divided by the
     * next factor, stays larger than both requested sizes. So the decoded image is never smaller
     * than requested. Example: 4000x3000 asking 500x500 gives 4, decoding to 1000x750.
     */
    public static int calcularInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Obtener el alto y el ancho original de la imagen
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1; // Si no hay reducción
        // Si el alto o el ancho son mayores al solicitado
        if (height > reqHeight || width > reqWidth) {
            // Calcular las mitades
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Mientras la mitad del alto y la del ancho sean mayores a lo solicitado
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                // Aumentar el valor de inSampleSize de forma exponencial
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }


    //metodo que devuelve un bitmap escalado al tamaño deseado.
    public Bitmap decodificarImagen(Resources res, int idImagen, int anchoDestino, int alturaDestino) {
        final BitmapFactory.Options opciones = new BitmapFactory.Options();
        // Recuperar solo los límites
        opciones.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call only fills outWidth/outHeight and allocates no
        // pixels.
        BitmapFactory.decodeResource(res, idImagen, opciones);
        // Calcular inSampleSize
        opciones.inSampleSize = calcularInSampleSize(opciones, anchoDestino, alturaDestino);
        // Decodificar bitmap con inSampleSize establecido
        opciones.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, idImagen, opciones);
    }
}
