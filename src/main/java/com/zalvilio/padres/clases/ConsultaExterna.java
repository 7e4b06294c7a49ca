/*
 * Sends form-encoded POST requests and always hands back a JSONObject: either the parsed server
 * body or an error object with consulta "ERROR" and a numeric code. ejecutarHttpPost encodes the
 * parameters with codificarParametros, writes them with a fixed length, requires HTTP 200 and
 * reads the whole body. Every failure path goes through respuestaError. Each call opens and
 * disconnects its own connection, so no state is kept between requests.
 */
package com.zalvilio.padres.clases;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultaExterna {

    /**
     * Both limits are in milliseconds: 15 s to connect and, separately, 15 s without data while
     * reading, after which SocketTimeoutException is thrown.
     */
    private static final int TIEMPO_CONEXION = 15000;
    private static final int TIEMPO_LECTURA = 15000;

    /**
     * Envia los parametros por POST y devuelve la respuesta JSON. Nunca devuelve null: ante un
     * fallo responde {"consulta":"ERROR","code":N} (101 red o HTTP, 102 tiempo agotado, 103 no JSON).
     */
    public JSONObject ejecutarHttpPost(String url, HashMap<String, String> params) {
        HttpURLConnection conexion = null;
        try {
            // A URL whose connection is not HTTP makes this cast fail with a RuntimeException,
            // which the last catch reports as code 101.
            conexion = (HttpURLConnection) new URL(url).openConnection();
            conexion.setConnectTimeout(TIEMPO_CONEXION);
            conexion.setReadTimeout(TIEMPO_LECTURA);
            conexion.setRequestMethod("POST");
            conexion.setDoOutput(true);
            conexion.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            byte[] cuerpo = codificarParametros(params).getBytes(StandardCharsets.UTF_8);
            // The body is encoded before streaming mode is set because the exact byte count must
            // be known before anything is written.
            conexion.setFixedLengthStreamingMode(cuerpo.length);
            try (OutputStream salida = conexion.getOutputStream()) {
                salida.write(cuerpo);
            }
            // Reading the response code sends the request. Any status other than 200, including
            // other 2xx codes, is reported as 101 without reading the body.
            int codigoHttp = conexion.getResponseCode();
            if (codigoHttp != HttpURLConnection.HTTP_OK) {
                Log.e("ConsultaExterna", "ConsultaExterna.ejecutarHttpPost.HTTP:" + codigoHttp + " " + url);
                return respuestaError(101);
            }
            StringBuilder respuesta = new StringBuilder();
            try (BufferedReader lector = new BufferedReader(new InputStreamReader(conexion.getInputStream(), StandardCharsets.UTF_8))) {
                String linea;
                while ((linea = lector.readLine()) != null) {
                    // Lines are rejoined with '\n', so a multi-line JSON body parses the same as
                    // the body the server sent.
                    respuesta.append(linea).append('\n');
                }
            }
            // A body that is not a JSON object, such as an HTML error page or a JSON array, throws
            // JSONException and becomes code 103.
            return new JSONObject(respuesta.toString());
        } catch (SocketTimeoutException e) {
            Log.e("SocketTimeoutException", "ConsultaExterna.ejecutarHttpPost.SocketTimeoutException:" + e.toString());
            return respuestaError(102);
        } catch (JSONException e) {
            Log.e("JSONException", "ConsultaExterna.ejecutarHttpPost.JSONException:" + e.toString());
            return respuestaError(103);
        } catch (IOException | RuntimeException e) {
            Log.e("Exception", "ConsultaExterna.ejecutarHttpPost.Exception:" + e.toString());
            return respuestaError(101);
        } finally {
            // Runs on success and on every error return, releasing the connection each time.
            if (conexion != null) conexion.disconnect();
        }
    }

    /**
     * Builds key=value pairs joined by '&', e.g. id_usuario "7" and password "a b&c" give
     * id_usuario=7&password=a+b%26c. HashMap iteration decides the pair order. A null map gives an
     * empty body, and a null value is sent as an empty string.
     */
    private String codificarParametros(HashMap<String, String> params) throws IOException {
        StringBuilder datos = new StringBuilder();
        if (params == null) return "";
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (datos.length() > 0) datos.append('&');
            datos.append(URLEncoder.encode(param.getKey(), "UTF-8"));
            datos.append('=');
            datos.append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
        }
        return datos.toString();
    }

    /**
     * Builds the error object that callers switch on, with consulta "ERROR" and code 101, 102 or
     * 103.
     */
    private JSONObject respuestaError(int codigo) {
        JSONObject error = new JSONObject();
        try {
            error.put("consulta", "ERROR");
            error.put("code", codigo);
        } catch (JSONException e) {
            Log.e("JSONException", "ConsultaExterna.respuestaError.JSONException:" + e.toString());
        }
        return error;
    }
}
