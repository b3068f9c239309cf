package com.brivovo.a3mobile;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovo.a3mobile.data.ConstantWs;
import com.brivovo.a3mobile.util.GlobalClass;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.webservice.FarmWebService;

import static com.brivovo.a3mobile.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Photos: camera and file on the card, the gallery, and their trip to and from the web service. */
@RunWith(RobolectricTestRunner.class)
public class AnimalPhotosTest {

    private static final String FOTOS =
            "SELECT ANI_CODIGO, FOT_SN_SEND_OK, FOT_SN_CAPA, FOT_SN_EXCLUIDO FROM FOTO_ANIMAL ORDER BY FOT_CODIGO_APP";

    private Application app;

    @Before
    public void cameraApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // FileProvider keeps the folders it resolved in a static cache: those of an earlier test's app
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    private File picture(String name) {
        return new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
    }

    private static File image(File file) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /** Opens the photo menu, takes a photo with the camera app, and returns to the card with the result. */
    private void takePhoto(ActivityAnimalDetails card, int result) throws Exception {
        card.findViewById(R.id.fab).performClick();
        card.findViewById(R.id.fab2).performClick();
        Intent capture = shadowOf(card).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.brivovo.a3mobile.fileprovider", output.getAuthority());
        image(picture(output.getLastPathSegment()));   // the provider's path over Pictures
        shadowOf(card).receiveResult(capture, result, null);
        idle();
    }

    private void pickFile(ActivityAnimalDetails card, File file) {
        card.findViewById(R.id.fab).performClick();
        card.findViewById(R.id.fab3).performClick();
        Intent chooser = shadowOf(card).getNextStartedActivityForResult().intent;
        shadowOf(card).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    private ActivityGaleria gallery(ActivityAnimalDetails card) {
        card.findViewById(R.id.fab).performClick();
        card.findViewById(R.id.fab1).performClick();
        Intent intent = shadowOf(card).getNextStartedActivity();
        ActivityGaleria gallery = Robolectric.buildActivity(ActivityGaleria.class, intent).setup().get();
        idle();
        return gallery;
    }

    private static ImageView photo(ActivityGaleria gallery, int position) {
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.image_gallery);
        return (ImageView) grid.getChildAt(position).findViewById(R.id.img);
    }

    /** Selects the photos by a long press and deletes them from the gallery's menu. */
    private static void delete(ActivityGaleria gallery, int... positions) {
        Toolbar toolbar = (Toolbar) gallery.findViewById(R.id.toolbar);
        assertFalse(toolbar.getMenu().findItem(R.id.action_delete).isVisible());
        for (int position : positions) {
            photo(gallery, position).performLongClick();
        }
        assertTrue(toolbar.getMenu().findItem(R.id.action_delete).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.action_delete, 0);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
    }

    private static String title(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
    }

    private void waitFor(final String sql, final String rows) throws Exception {
        StubServer.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return query(sql).equals(rows);
            }
        });
    }

    @Test
    public void photosFromTheCameraAndAFileAreStoredAndShownAndDeletedInTheGallery() throws Exception {
        Fixtures.herd(app);
        ActivityAnimalDetails card = AnimalCardTest.card("VACA-01");
        card.findViewById(R.id.fab).performClick();
        card.findViewById(R.id.fab1).performClick();
        assertEquals("Nenhuma Foto", title(dialog()));

        takePhoto(card, Activity.RESULT_OK);
        assertEquals("Foto adicionada com sucesso!", ShadowToast.getTextOfLatestToast());
        assertEquals("101|N|S|N", query(FOTOS));
        String[] files = query("SELECT FOT_NOME_ARQUIVO, FOT_NOME_ARQUIVO_THUMB FROM FOTO_ANIMAL").split("\\|");
        assertTrue(files[1].contains("_THUMB_") && picture(files[0]).isFile() && picture(files[1]).isFile());
        assertEquals(2, picture("").list().length);   // the camera's file is gone
        assertNotNull(((ImageView) card.findViewById(R.id.image)).getDrawable());

        pickFile(card, image(new File(app.getCacheDir(), "pasto.jpg")));
        takePhoto(card, Activity.RESULT_CANCELED);
        assertEquals("101|N|S|N;101|N|N|N", query(FOTOS));
        assertEquals(4, picture("").list().length);   // the cancelled shot is not kept

        ActivityGaleria gallery = gallery(card);
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.image_gallery);
        assertEquals(2, grid.getChildCount());
        assertNotNull(photo(gallery, 1).getDrawable());
        delete(gallery, 0);
        assertEquals("101|N|S|N", query(FOTOS));   // the other photo became the cover
        assertFalse(picture(files[0]).exists() || picture(files[1]).exists());
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void photosGoToTheWebServiceAndItsPhotosComeBack() throws Exception {
        FarmWebService server = StubServer.restart();
        GlobalClass.setProCodigo(0);
        ActivityAutenticar login = Robolectric.buildActivity(ActivityAutenticar.class).setup().get();
        ((TextView) login.findViewById(R.id.usuario_login)).setText("joao");
        ((TextView) login.findViewById(R.id.password)).setText("1234");
        login.findViewById(R.id.email_sign_in_button).performClick();
        // the first sync brings the web's photo of BR-0101 with its thumbnail only
        waitFor("SELECT FOT_CODIGO_WEB, FOT_SN_THUMB_OK, FOT_SN_ARQUIVO_OK FROM FOTO_ANIMAL", "701|S|N");
        assertTrue(picture("foto_701_thumb.png").isFile());
        assertFalse(picture("foto_701.png").exists());

        ActivityAnimalList list = openGroup("LOTE MATRIZES");
        row(list, "BR-0101").performClick();
        ActivityAnimalDetails card = Robolectric.buildActivity(ActivityAnimalDetails.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        final ActivityGaleria gallery = gallery(card);
        photo(gallery, 0).performClick();
        StubServer.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(gallery).peekNextStartedActivity() != null;
            }
        });
        Intent view = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(picture("foto_701.png").getAbsolutePath(), view.getData().getPath());
        assertTrue(picture("foto_701.png").isFile());

        takePhoto(card, Activity.RESULT_OK);
        delete(gallery, 0);
        ConstantWs.enviarFotosAnimais(app);
        waitFor("SELECT FOT_SN_SEND_OK, FOT_SN_EXCLUIDO FROM FOTO_ANIMAL", "S|N");
        String[] sent = query("SELECT FOT_CODIGO_WEB, FOT_NOME_ARQUIVO FROM FOTO_ANIMAL").split("\\|");
        assertEquals(2, server.fotos().size());   // 701 deleted, the new one added; 711 is another farm's
        JSONObject web = null;
        for (JSONObject f : server.fotos()) {
            assertFalse(f.getInt("fotCodigoWeb") == 701);
            if (f.getInt("fotCodigoWeb") == Integer.parseInt(sent[0])) {
                web = f;
            }
        }
        assertEquals(1001, web.getInt("aniCodigo"));
        byte[] local = new byte[(int) picture(sent[1]).length()];
        new RandomAccessFile(picture(sent[1]), "r").readFully(local);
        assertTrue(Arrays.equals(local, Base64.decode(web.getString("arquivoBase64"), Base64.DEFAULT)));
    }

    @Test
    public void thePhotosScreenShowsItsFeedEntry() {
        ActivityPhotos photos = Robolectric.buildActivity(ActivityPhotos.class,
                new Intent(app, ActivityPhotos.class)).setup().get();
        LinearLayout feed = (LinearLayout) photos.findViewById(R.id.lyt_content);
        assertEquals(1, feed.getChildCount());
        assertEquals("05 Nov 2015 - xxx", ((TextView) feed.getChildAt(0)).getText().toString());
    }
}
