/*
 * Shows a Google Map with one camera position and at most one marker. getMapAsync, started in
 * onCreate, delivers the map later. Until then mapa is null, and moverCamara and moverMarcador
 * only store their arguments in the fields. onMapReady then replays the last stored camera and
 * marker. Once the map exists, each call applies at once, and a new marker replaces the old one
 * rather than adding to it.
 */
package com.zalvilio.padres.controladores.actividades;

import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapaFragment extends SupportMapFragment implements OnMapReadyCallback {

    private GoogleMap mapa;
    private Marker marcador;
    // Ultimos valores pedidos; se aplican en onMapReady si el mapa aun no estaba listo
    private Double latCamara, lngCamara;
    private float zoomCamara;
    private Double latMarcador, lngMarcador;
    private Bitmap iconoMarcador;
    private String tituloMarcador;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map arrives later through onMapReady, so calls made before then are only recorded.
        getMapAsync(this);
    }

    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        mapa = googleMap;
        // A null latCamara means moverCamara was never called, so there is nothing to replay;
        // lngCamara and zoomCamara are always set together with it.
        if (latCamara != null) moverCamara(latCamara, lngCamara, zoomCamara);
        if (latMarcador != null) moverMarcador(latMarcador, lngMarcador, iconoMarcador, tituloMarcador);
    }

    public void moverCamara(double lat, double lng, float zoom) {
        latCamara = lat;
        lngCamara = lng;
        zoomCamara = zoom;
        if (mapa != null) mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom));
    }

    // Un solo marcador del bus: se quita el anterior
    public void moverMarcador(double lat, double lng, Bitmap icono, String titulo) {
        latMarcador = lat;
        lngMarcador = lng;
        iconoMarcador = icono;
        tituloMarcador = titulo;
        if (mapa == null) return;
        // Removing the previous marker first keeps at most one marker on the map, even when this
        // runs again from onMapReady.
        if (marcador != null) marcador.remove();
        marcador = mapa.addMarker(new MarkerOptions()
                .position(new LatLng(lat, lng))
                .icon(BitmapDescriptorFactory.fromBitmap(icono))
                .title(titulo));
        // addMarker's result is checked before its info window is opened, so the title shows
        // without a tap.
        if (marcador != null) marcador.showInfoWindow();
    }
}
