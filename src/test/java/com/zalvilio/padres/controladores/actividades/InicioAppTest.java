/*
 * Checks the app's entry point. It asks the package manager which activity in this package answers
 * MAIN with the LAUNCHER category and expects LoginActivity. It then starts that class with the
 * same intent and searches the whole window's text for the three login labels.
 */
package com.zalvilio.padres.controladores.actividades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start in its host: Robolectric launches the manifest's launcher activity and reports the texts it shows
 * (README: mvn -q test -Dtest=InicioAppTest).
 */
public class InicioAppTest extends PruebaBase {

    @Test
    public void elLanzadorAbreElLoginConSusCamposYBotones() throws Exception {
        Context contexto = RuntimeEnvironment.getApplication();
        Intent lanzador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(contexto.getPackageName());
        ResolveInfo info = contexto.getPackageManager().resolveActivity(lanzador, 0);
        assertEquals(LoginActivity.class.getName(), info.activityInfo.name);

        // Class.forName returns Class<?>, so the cast to an Activity subclass is unchecked.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> clase = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        Activity actividad = Robolectric.buildActivity(clase, lanzador).setup().get();
        String textos = textoDe(actividad.getWindow().getDecorView());
        // Prints the screen's text so a test run shows what was displayed.
        System.out.println("Pantalla " + info.activityInfo.name + ":\n" + textos);

        for (String esperado : new String[]{"Ingresar", "Crear usuario", "Recordar contraseña"}) {
            assertTrue(esperado, textos.contains(esperado));
        }
        // isShown is true only when the view and all its ancestors are visible and attached to a
        // window.
        assertTrue(actividad.findViewById(com.zalvilio.padres.R.id.etUsuario).isShown());
        assertTrue(actividad.findViewById(com.zalvilio.padres.R.id.etPassword).isShown());
    }
}
