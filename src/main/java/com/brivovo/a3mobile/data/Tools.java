/*
 * Static helpers shared by the data layer. They cover window flags, grid column count, null-string
 * cleanup, HTTP GET calls that send the token from AuthenticationData in the Authorization header,
 * conversion between streams, bitmaps and bytes, date reformatting for SQL, and stripping accents
 * and symbols from text. No helper keeps state between calls; each HTTP helper creates its own
 * CustomHttpClient.
 */
package com.brivovo.a3mobile.data;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.brivovo.a3mobile.R;
import com.brivovo.a3mobile.authentication.AuthenticationData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.Normalizer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

@SuppressWarnings("deprecation")
public class Tools {
    /**
     * Parses a version string into a Float and returns it as a float; on a NumberFormatException
     * only an error is logged.
     */
    private static float getAPIVerison() {
        Float versao = null;
        try {
            StringBuilder strBuild = new StringBuilder();
            strBuild.append("4.0");
            versao = new Float(strBuild.toString());
        } catch (NumberFormatException e) {
            Log.e("", "erro ao recuperar a versão da API" + e.getMessage());
        }
        return versao;
    }

    /**
     * Sets FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and clears FLAG_TRANSLUCENT_STATUS, but only when
     * getAPIVerison() reports 5.0 or more.
     */
    public static void systemBarLolipop(Activity act) {

        if (getAPIVerison() >= 5.0) {  //Lollipop  5.0

            Window window = act.getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }

    }

    /**
     * Number of grid columns: screen width in pixels divided by the recycler_item_size dimension,
     * rounded. For example, 1080 px / 300 px = 3.6 gives 4. A screen narrower than half a cell
     * gives 0.
     */
    public static int getGridSpanCount(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        float screenWidth = displayMetrics.widthPixels;
        float cellWidth = activity.getResources().getDimension(R.dimen.recycler_item_size);
        int spanCount = Math.round(screenWidth / cellWidth);
        return spanCount;
    }

    /**
     * Turns null and the literal strings "NULL" and "null" into ""; any other value, including
     * "Null", is returned unchanged.
     */
    public static String nullEspaco(String aux) {

        if (aux == null) {
            aux = "";
        } else if (aux.equals("NULL")) {
            aux = "";
        } else if (aux.equals("null")) {
            aux = "";
        }
        return aux;
    }

    /**
     * Performs a GET and returns the body decoded as UTF-8. It returns null when the request
     * throws or the response has no entity. With no authData, the Authorization header is sent
     * with an empty string.
     */
    public static String getRESTFileContent(String url, AuthenticationData authData) {

        String authToken = "";
        if (authData != null){
            authToken = authData.getToken();
        }
        String resposta = null;

        CustomHttpClient httpclient = new CustomHttpClient();

        // Quotes are removed from the URL only in the log text; the request itself uses the
        // original url.
        Log.e("NGVL", "acessou " + url.replace("\"", ""));

        HttpGet httpget = new HttpGet(url);
        httpget.setHeader("Authorization", authToken);

        HttpResponse response;
        try {
            response = httpclient.execute(httpget);
            HttpEntity entity = response.getEntity();
            response.setHeader("Content-type", "application/json; charset=UTF-8");

            if (entity != null) {
                resposta = EntityUtils.toString(entity, "UTF-8");
            }
        } catch (Exception e1) {
            Log.e("NGVL", "Falha ao acessar Web service", e1);
        }

        return resposta;
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns 0 or -1. If reading throws, the
     * method returns null. The stream is not closed here, so the caller still owns it.
     */
    public static byte[] getBytes(InputStream is) {
        byte[] bytes = null;
        try {
            ByteArrayOutputStream bigBuffer = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int bytesLidos;

            while ((bytesLidos = is.read(buffer)) > 0) {
                bigBuffer.write(buffer, 0, bytesLidos);
            }

            bytes = bigBuffer.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            bytes = null;
        } finally {
            return bytes;
        }
    }

    /**
     * Encodes the bitmap as PNG, which is lossless, so the quality value 100 has no effect on the
     * output.
     */
    public static byte[] getImageBytes(Bitmap image){
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        return byteArray;
    }

    /**
     * Decodes the whole array back into a Bitmap; BitmapFactory returns null if the bytes are not
     * a decodable image.
     */
    public static Bitmap getImage(byte[] image) {
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    /**
     * Sends a GET with the token in the Authorization header and only logs the response. Any
     * exception from the request reaches the caller.
     */
    public static void postData(String url, AuthenticationData authData) throws Exception {



        CustomHttpClient httpclient = new CustomHttpClient();

        HttpGet httppost = new HttpGet(url);
        httppost.setHeader("Authorization", authData.getToken());
        HttpResponse response = httpclient.execute(httppost);

        Log.e("NGVL", response.toString());


    }

    /**
     * Converts dd/MM/yyyy or dd/MM/yy into yyyy-MM-dd wrapped in delimit. With delimit "'",
     * "25/12/2023" gives "'2023-12-25'" and "25/12/23" gives "'1923-12-25'". A null or empty input
     * returns sevazio without delimiters. Input must be at least 8 characters long, or charAt
     * throws.
     */
    public static String formatPostgre(String dia, String delimit, String sevazio) {
        String diaNew = "";
        String dianovo = "";
        if (dia != null) {
            if ((!dia.equals("")) && (dia.length() > 0)) {

                // Longer than 8 characters means a four-digit year at positions 6 to 9; otherwise
                // the two-digit year gets the prefix "19".
                if (dia.length() > 8) {
                    diaNew += dia.charAt(6);
                    diaNew += dia.charAt(7);
                    diaNew += dia.charAt(8);
                    diaNew += dia.charAt(9);
                } else {
                    diaNew += "19";
                    diaNew += dia.charAt(6);
                    diaNew += dia.charAt(7);
                }

                diaNew += "-";
                diaNew += dia.charAt(3);
                diaNew += dia.charAt(4);
                diaNew += "-";
                diaNew += dia.charAt(0);
                diaNew += dia.charAt(1);
                diaNew = delimit + diaNew + delimit;
                dianovo = diaNew;
            } else {
                dianovo = sevazio;
            }
        } else {
            dianovo = sevazio;
        }
        return dianovo;
    }

    /**
     * NFD splits accented letters into base letter plus mark, and the non-ASCII filter then drops
     * the marks. caracteresEspeciais removes whatever is left that is not a letter, digit or
     * underscore, spaces included. "São Paulo." becomes "SaoPaulo". Null or blank input returns
     * null.
     */
    public static String removerCaracteresEspeciais(String texto) {
        String TextoNew = null;
        if (texto != null && texto.trim().length() != 0) {
            TextoNew = Normalizer.normalize(texto, Normalizer.Form.NFD);
            TextoNew = TextoNew.replaceAll("[^\\p{ASCII}]", "");
            TextoNew = TextoNew.replace(".", "");
            TextoNew = caracteresEspeciais(TextoNew);
        }

        return (TextoNew);
    }

    /**
     * \W matches every character except [A-Za-z0-9_], so spaces, hyphens and punctuation are all
     * removed.
     */
    public static String caracteresEspeciais(String nomeFinal) {
        nomeFinal = nomeFinal.replaceAll("\\W", "");
        return nomeFinal;
    }

}
