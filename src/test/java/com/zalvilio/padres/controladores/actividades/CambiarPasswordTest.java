/*
 * Drives a first login through to the password change. padre3 logs in and is sent to
 * CambiarPasswordActivity. The test then checks, through ServidorBackend's data, that a new
 * password is stored only when both fields match. It uses PruebaBase's esperar and dialogoMostrado
 * to reach the started activity and the shown dialog.
 */
package com.zalvilio.padres.controladores.actividades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.zalvilio.padres.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Datos;
import backend.ServidorBackend;

public class CambiarPasswordTest extends PruebaBase {

    @Test
    public void primerIngresoPideCambiarLaClaveYLaGuardaSoloSiCoinciden() {
        Datos datos = ServidorBackend.datos();
        // setup runs the activity through create, start and resume, so its views can be filled and
        // clicked.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUsuario)).setText("padre3");
        ((EditText) login.findViewById(R.id.etPassword)).setText("clave3");
        login.findViewById(R.id.btIngreso).performClick();
        esperar(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent i = shadowOf(login).getNextStartedActivity();
        assertEquals(CambiarPasswordActivity.class.getName(), i.getComponent().getClassName());
        // The user id reaches the next screen as a string extra.
        assertEquals("3", i.getStringExtra("id_usuario"));

        CambiarPasswordActivity a = Robolectric.buildActivity(CambiarPasswordActivity.class, i).setup().get();
        EditText nueva = a.findViewById(R.id.etNewPass), repetida = a.findViewById(R.id.etRepeatPass);
        nueva.setText("nueva3");
        repetida.setText("nueva4");
        a.findViewById(R.id.btGuardar).performClick();
        // On a mismatch the error goes on the repeat field, and the stored password stays clave3
        // even after the main looper has run its pending work.
        assertEquals(a.getString(R.string.txt_msg_password_diferente), repetida.getError().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("clave3", datos.campoUsuario("padre3", "password"));

        repetida.setText("nueva3");
        a.findViewById(R.id.btGuardar).performClick();
        // When the fields match, the success dialog appears, the password becomes nueva3 and
        // status_usuario becomes 1.
        AlertDialog exito = (AlertDialog) dialogoMostrado(a.getString(R.string.txt_msg_password_cambiado));
        assertEquals("nueva3", datos.campoUsuario("padre3", "password"));
        assertEquals("1", datos.campoUsuario("padre3", "status_usuario"));
        // The screen stays open until the dialog's positive button is pressed; only then, after
        // idling the main looper, is it finishing.
        assertFalse(a.isFinishing());
        exito.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }
}
