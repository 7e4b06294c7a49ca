package com.zalvilio.padres.controladores.actividades;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import backend.ServidorBackend;

/** Base of the tests: the backend stand-in runs in this JVM; the main looper is run until the tasks answer. */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaBase {

    @BeforeClass
    public static void iniciarBackend() {
        ServidorBackend.iniciar();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void esperar(BooleanSupplier condicion) {
        long limite = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < limite) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("La condición no se cumplió a tiempo");
    }

    /** The dialog still showing that holds the text, or null. */
    public static Dialog dialogoCon(String texto) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && textoDe(d.getWindow().getDecorView()).contains(texto)) return d;
        }
        return null;
    }

    public static Dialog dialogoMostrado(String texto) {
        esperar(() -> dialogoCon(texto) != null);
        return dialogoCon(texto);
    }

    /** The visible texts under a view, one a line (an empty field gives its hint). */
    public static String textoDe(View v) {
        StringBuilder sb = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            sb.append(tv.length() == 0 && tv.getHint() != null ? tv.getHint() : tv.getText()).append('\n');
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) sb.append(textoDe(g.getChildAt(i)));
        }
        return sb.toString();
    }
}
