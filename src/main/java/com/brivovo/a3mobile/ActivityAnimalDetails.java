/*
 * Shows one animal's details and manages its photos. The animal arrives serialized in the
 * launching Intent and is reloaded in full from the local store. Its fields fill the header and
 * text views, and a cover photo is drawn from local files, falling back to a thumbnail and
 * fetching the full image from the web service. A floating menu starts camera or gallery capture:
 * the picked image is copied to a temporary file, cut down to a medium image and a thumbnail, and
 * saved as a new photo record. The options menu opens the per-animal operation screens, each
 * handed the same animal.
 */
package com.brivovo.a3mobile;

import android.animation.Animator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.provider.MediaStore;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivovo.a3mobile.authentication.AuthenticationData;
import com.brivovo.a3mobile.data.AnimalDao;
import com.brivovo.a3mobile.data.Cobertura;
import com.brivovo.a3mobile.data.CoberturaDao;
import com.brivovo.a3mobile.data.ConstantWs;
import com.brivovo.a3mobile.data.FotoAnimal;
import com.brivovo.a3mobile.data.FotoAnimalDao;
import com.brivovo.a3mobile.model.Animal;
import com.brivovo.a3mobile.util.GlobalClass;
import com.brivovo.a3mobile.util.SimpleHandler;
import com.brivovo.a3mobile.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * The animal is loaded once in onCreate and only its weight is refreshed in onResume. The pending
 * photo and its temporary file are held in static fields between launching the camera or gallery
 * and handling the result.
 */
public class ActivityAnimalDetails extends AppCompatActivity {

    /**
     * Serves both as the Intent extra key for the animal and as the shared-element transition
     * name, so navigate and onCreate must keep using the same value.
     */
    public static final String EXTRA_OBJCT = "com.brivovo.a3mobile";

    //INTEGER PARA OS TIPOS DE SELECAO DE IMAGEM
    private static final int REQUEST_SELECT_PICTURE = 100;
    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to route the
     * result to the camera or gallery handler.
     */
    private static final int REQUEST_TAKE_PHOTO = 101;

    //OUTRAS
    private boolean capaCarregada;
    /**
     * Photo record being built for the capture in progress, plus the temporary file the camera or
     * gallery image is written to. Both are set before the picker or camera starts and are set
     * back to null once the result is saved, fails or is cancelled.
     */
    private static FotoAnimal mCurrentFotoAnimal;
    private static File mCurrentFotoAnimalFile;

    // ATRIBUTOS DA TELA
    private static String KEY_SNIPPET = "com.brivovo.a3mobile.SNIPPET";
    /**
     * Replaced in onCreate by the full record from AnimalDao, and is the object passed to every
     * screen opened from here.
     */
    private Animal animal;
    private FloatingActionButton fab, fab1, fab2, fab3;
    private LinearLayout fabLayout1, fabLayout2, fabLayout3;
    private View fabBGLayout;
    /**
     * Tracks whether the floating menu is expanded, so the main button knows whether to open or
     * close it and the close animation knows whether to hide the sub-buttons.
     */
    private boolean isFABOpen = false;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private TextView fracao;
    private TextView categoria;
    private TextView peso;
    private TextView idade;
    private TextView lote;
    private TextView quantidade;

    private TextView custoAtual;
    private TextView idMae;
    private TextView reprod;
    private TextView status;
    private TextView filho;
    private ImageView viewCapa;
    private ImageView reprodImg;
    private ImageView filhoImg;

    private View parent_view;

    //DAO
    private AnimalDao mAnimalDao;
    private FotoAnimalDao mFotoAnimalDao;

    /**
     * Starts this screen with the animal as a Serializable extra, running a shared-element
     * transition from the given view to the app bar under the name EXTRA_OBJCT.
     */
    public static void navigate(AppCompatActivity activity, View transitionImage, Animal obj) {
        Intent intent = new Intent(activity, ActivityAnimalDetails.class);
        intent.putExtra(EXTRA_OBJCT, obj);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, transitionImage, EXTRA_OBJCT);
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animal_details);
        parent_view = findViewById(android.R.id.content);

        mAnimalDao = new AnimalDao(getApplicationContext());
        mFotoAnimalDao = new FotoAnimalDao(getApplicationContext());

        // Gives the app bar the same transition name that navigate passed, so the scene transition
        // animates from the caller's view into it.
        ViewCompat.setTransitionName(findViewById(R.id.app_bar_layout), EXTRA_OBJCT);
        animal = (Animal) getIntent().getSerializableExtra(EXTRA_OBJCT);
        // Only the code is taken from the Intent copy; the fields shown come from the complete
        // record loaded here.
        animal = mAnimalDao.getAnimalCompleto(animal.getAniCodigo());

        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle(animal.getIdentificacao() + " " + Util.nullToBlank(animal.getNome()));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(animal.getIdentificacao());

        setReferences();

        setActions();

        fracao = (TextView)findViewById(R.id.Fracao);
        fracao.setText(animal.getFracao());

        categoria = (TextView)findViewById(R.id.Categoria);
        String sexo;
        // Any value other than "M" is shown as female.
        if(animal.getSexo().equals("M")){
            sexo = "MACHO";
        }else{
            sexo = "FÊMEA";
        }
        categoria.setText(animal.getCategoria() + " (" + animal.getRaca() +") " + sexo);

        peso = (TextView)findViewById(R.id.Peso);
        peso.setText("PESO: " +animal.getPeso() + " KG");

        idade = (TextView)findViewById(R.id.Idade);
        idade.setText(animal.getDataNascimento() + " | " + animal.getIdade());

        lote = (TextView)findViewById(R.id.lote);
        lote.setText(animal.getLote());

        quantidade = (TextView)findViewById(R.id.quantidade);
        quantidade.setText("QT: " +animal.getQuantidade() );

        custoAtual = (TextView)findViewById(R.id.CustoAtual);
        custoAtual.setText("R$ " + String.valueOf(animal.getCustoTotal()));

        idMae =  (TextView)findViewById(R.id.Mae);
        idMae.setText("ID MÃE: " + Util.nullToBlank(animal.getIdMae()));

        reprod =  (TextView)findViewById(R.id.Reprod);
        reprodImg = (ImageView)findViewById(R.id.ReprodImg);
        filhoImg = (ImageView)findViewById(R.id.FilhoImg);
        filho = (TextView)findViewById(R.id.Filho);

        // Reproduction status and offspring rows are shown only for non-male animals.
        if(animal.getSexo().equals("M")){
            reprod.setVisibility(View.GONE);
            reprodImg.setVisibility(View.GONE);
            filhoImg.setVisibility(View.GONE);
            filho.setVisibility(View.GONE);
        }else{
            reprod.setVisibility(View.VISIBLE);
            reprodImg.setVisibility(View.VISIBLE);
            reprod.setText(animal.getDescStatus());
            filhoImg.setVisibility(View.VISIBLE);
            filho.setVisibility(View.VISIBLE);
            filho.setText( "CRIA(s): " + Util.nullToBlank(animal.getIdsFilhos()));
        }

        // Runs after setReferences, which fills viewCapa.
        loadImagemCapa();

    }

    private void setReferences(){
        viewCapa = (ImageView)findViewById(R.id.image);
        fabLayout1 = (LinearLayout) findViewById(R.id.fabLayout1);
        fabLayout2 = (LinearLayout) findViewById(R.id.fabLayout2);
        fabLayout3 = (LinearLayout) findViewById(R.id.fabLayout3);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab1 = (FloatingActionButton) findViewById(R.id.fab1);
        fab2 = (FloatingActionButton) findViewById(R.id.fab2);
        fab3 = (FloatingActionButton) findViewById(R.id.fab3);
        fabBGLayout = findViewById(R.id.fabBGLayout);
    }

    /**
     * Wires the main floating button as a toggle and makes a tap on the dimmed background close
     * the menu. It also wires the operations and web buttons, which both carry the current animal.
     */
    private void setActions() {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isFABOpen) {
                    showFABMenu();
                } else {
                    closeFABMenu();
                }
            }
        });
        // Shown only while the menu is open, it catches taps outside the sub-buttons and closes
        // the menu.
        fabBGLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeFABMenu();
            }
        });


        Button button = (Button) findViewById(R.id.bt_operacoes);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), ActivityOperacoes.class);
                i.putExtra("com.brivovo.a3mobile.ANIMAL", animal);
                startActivity(i);
            }
        });

        Button bt_web = (Button) findViewById(R.id.bt_web);
        bt_web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBrowser("https://www.farm-app.example/web/adm/animal?acao=opcoes&key=" + animal.getAniCodigo() + "&proCodigo=" + animal.getProCodigo());
            }
        });

    }

    /**
     * Uses the animal's cover record and prefers the full-size file over the thumbnail. With only
     * the thumbnail on disk, it shows that and asks the web service for the full image when the
     * record is marked as sent ("S") and the device is online. If no cover record exists, nothing
     * is drawn; any exception is logged and the view is left as it was.
     */
    private void loadImagemCapa(){
        try {

            FotoAnimal fa = mFotoAnimalDao.getCapa(animal.getAniCodigo());

            if (fa != null) {

                String pathImagem = Util.getFotoAnimalPath(getApplicationContext(), fa, false);
                String pathThumb = Util.getFotoAnimalPath(getApplicationContext(), fa, true);

                boolean existeImagem = Util.existeArquivo(pathImagem);
                boolean existeThumb = Util.existeArquivo(pathThumb);

                // The full-size file wins when both exist, so no download happens in that case.
                if (existeImagem) {

                    loadCapa(pathImagem);

                } else if (existeThumb) {


                    loadCapa(pathThumb);

                    if (fa.getFotSnSendOk().equals("S") && AppStatus.getInstance().isOnline(getApplicationContext())) {

                        Log.i("PHOTO", "BUSCAMDO IMAGEM COM ALTA RESOLUCAO NA NUVEM");

                        // Runs when the download finishes; unless the result is the string "ERRO"
                        // it calls this method again, which then finds the full-size file and
                        // shows it.
                        SimpleHandler handler = new SimpleHandler() {
                            @Override
                            public void doCallback(Object result) {

                                Log.i("PHOTO", "IMAGEM DE ALTA RESOLUCAO RECUPERADA");

                                // SEM ERRO
                                if (!"ERRO".equals(result)) {
                                    loadImagemCapa();
                                }
                            }
                        };

                        ConstantWs.recuperarFotoAnimalImagem(fa, getApplicationContext(), handler);

                    }

                } else {

                    Log.e("SEM_IMAGEM", "Não existe thumb da imagem!");

                }


            }

        }catch (Exception e){

            Log.e("PHOTO", "ERRO AO CARREGAR CAPA", e);

        }
    }

    /**
     * Decodes the file at full scale (sample size 1) and puts it in the cover view. capaCarregada
     * records whether decoding produced a bitmap, which tratarArquivoAndThumb checks before trying
     * the cover again.
     */
    private void loadCapa(String path){

        try {

            BitmapFactory.Options targetOpts = new BitmapFactory.Options();
            targetOpts.inSampleSize = 1;

            InputStream inputStream = new FileInputStream(new File(path));
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, targetOpts);
            inputStream.close();

            viewCapa.setImageBitmap(bitmap);

            // A file that exists but is not a decodable image gives a null bitmap, so the flag
            // stays false and a later photo capture retries the cover.
            capaCarregada = bitmap != null;

        }catch (Exception e){
            Log.e("CAPA", "Erro ao carregar imagem de capa", e);
        }

    }


    /**
     * Reloads the animal when returning from other screens, but only the weight text is refreshed;
     * the other views keep the values set in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        animal = mAnimalDao.getAnimalCompleto(animal.getAniCodigo());

        peso.setText("PESO: " +animal.getPeso() + " KG");

    }

    /**
     * Opens the given address in ActivityWeb, carrying the stored token in a headers bundle under
     * Browser.EXTRA_HEADERS. When offline, it shows a short notice and still goes on to start the
     * activity.
     */
    void openBrowser(String url) {

        if(!AppStatus.getInstance().isOnline(getApplicationContext())){
            Snackbar.make(parent_view, "Sem acesso a internet...", Snackbar.LENGTH_SHORT).show();
        }

        // The page opens in the app's own ActivityWeb, so the token reaches no other app.
        Intent intent = new Intent(getApplicationContext(), ActivityWeb.class).putExtra("URL", url);
        // FLAG_ACTIVITY_CLEAR_TOP reuses an ActivityWeb already in the task, closing any screens
        // opened above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            AuthenticationData authData = AuthenticationData.getAuthenticationData(getApplicationContext());
            Bundle bundle = new Bundle();
            // The token is passed as an Authorization header; ActivityWeb sends it with the page.
            // If it cannot be read, the page opens without the header.
            bundle.putString("Authorization", authData.getToken());
            intent.putExtra(Browser.EXTRA_HEADERS, bundle);
        } catch (Exception e) {
            Log.e("NGVL", "openbrwser " + e);
        }
        try {
            startActivity(intent);
            return;
        } catch (Exception e) {
            CharSequence text = "Error: " + e.getMessage();
            Snackbar.make(parent_view, text, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * A NullPointerException thrown while dispatching a touch is caught and reported as not
     * consumed (false), so it does not crash the screen.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        try {
            return super.dispatchTouchEvent(motionEvent);
        } catch (NullPointerException e) {
            return false;
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    /**
     * Each branch opens an operation screen with the current animal under the same extra key and
     * returns true. The cover entry checks the animal's current cover record first, and unknown
     * items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = false;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            flag = true;
        } else if (item.getItemId() == R.id.action_send_message) {
            Intent i = new Intent(getApplicationContext(), ActivityOperacoes.class);
            i.putExtra("com.brivovo.a3mobile.ANIMAL", animal);
            startActivity(i);
            flag = true;
        } else if (item.getItemId() == R.id.action_pesar) {
            Intent i = new Intent(getApplicationContext(), ActivityPesagem.class);
            i.putExtra("com.brivovo.a3mobile.ANIMAL", animal);
            startActivity(i);
            flag = true;
        } else if (item.getItemId() == R.id.action_examinar) {
            Intent i = new Intent(getApplicationContext(), ActivityExame.class);
            i.putExtra("com.brivovo.a3mobile.ANIMAL", animal);
            startActivity(i);
            flag = true;
        } else if (item.getItemId() == R.id.action_medicar) {
            Intent i = new Intent(getApplicationContext(), ActivityVacinacoes.class);
            i.putExtra("com.brivovo.a3mobile.ANIMAL", animal);
            startActivity(i);
            flag = true;
        } else if (item.getItemId() == R.id.action_baixa) {
            Intent i = new Intent(getApplicationContext(), ActivityBaixa.class);
            i.putExtra("com.brivovo.a3mobile.ANIMAL", animal);
            startActivity(i);
            flag = true;
        } else if (item.getItemId() == R.id.action_alimentar) {
            Intent i = new Intent(getApplicationContext(), ActivityAlimentacao.class);
            i.putExtra("com.brivovo.a3mobile.ANIMAL", animal);
            startActivity(i);
            flag = true;
        } else if (item.getItemId() == R.id.action_transf_campo) {
            Intent i = new Intent(getApplicationContext(), ActivityTransferenciaCampo.class);
            i.putExtra("com.brivovo.a3mobile.ANIMAL", animal);
            startActivity(i);
            flag = true;
        } else if (item.getItemId() == R.id.action_cobertura) {

            CoberturaDao coberturaDao = new CoberturaDao(getBaseContext());
            Cobertura cobAtual = coberturaDao.getByAnimal(animal.getAniCodigo());
            // With no cover record the status is -1, which is outside 1 to 3 and so opens the
            // cover screen straight away.
            int status = cobAtual != null ? cobAtual.getCobIndStatus() : -1;

            if (status == 1 ||
                    status == 2 ||
                    status == 3) {

                // The first child of the content view supplies the context for the dialog builder.
                ViewGroup viewGroup =  (ViewGroup) ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);
                abrirPopUpCobertura(viewGroup);

            } else {

                abrirTelaCobertura();

            }

            flag = true;
        } else if (item.getItemId() == R.id.action_hist) {
            Intent i = new Intent(getApplicationContext(), ActivityHistoricoOperacoes.class);
            i.putExtra("com.brivovo.a3mobile.ANIMAL", animal);
            startActivity(i);
            flag = true;
        } else {
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    private void abrirTelaCobertura(){

        Intent i = new Intent(getApplicationContext(), ActivityCobertura.class);
        i.putExtra("com.brivovo.a3mobile.ANIMAL", animal);
        startActivity(i);


    }

    /**
     * Asks whether to view the latest cover or record a new one. Both buttons open
     * ActivityCobertura, but the new one first deletes the animal's stored cover records, so that
     * screen starts with none.
     */
    private void abrirPopUpCobertura(View hostView){

        AlertDialog.Builder builder = new AlertDialog.Builder(hostView.getContext());
        builder.setTitle("Cobertura");
        builder.setMessage("Deseja visualizar a última cobertura ou registrar uma nova?");

        builder.setPositiveButton("Ver última", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                abrirTelaCobertura();

            }
        });

        builder.setNegativeButton("Nova cobertura", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                CoberturaDao coberturaDao = new CoberturaDao(getBaseContext());
                coberturaDao.deleteByIdAnimal(animal.getAniCodigo());

                abrirTelaCobertura();


            }
        });

        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        // The dialog must be created before its window exists; setting the soft-input mode here
        // has it open with the keyboard visible.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_friend_details, menu);
        return true;
    }

    /**
     * Runs before the menu is shown, and again when it is invalidated. The cover item appears only
     * for animals whose sex is "F", in any letter case.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem register = menu.findItem(R.id.action_cobertura);

        if(animal != null && animal.getSexo().equalsIgnoreCase("F")) {
            register.setVisible(true);
        } else {
            register.setVisible(false);
        }

        return true;
    }

    /**
     * Lets the user choose any image type through a chooser; the result comes back to
     * onActivityResult with REQUEST_SELECT_PICTURE.
     */
    private void openGallery(){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_SELECT_PICTURE);
    }

    /**
     * The chosen content is copied into a local temporary file first, because
     * tratarArquivoAndThumb reads it from a File path. A result with no URI is ignored and the
     * pending fields are left untouched.
     */
    private void onActivityResultGallery(int requestCode, int resultCode, Intent data){

        Uri uriImage = data.getData();

        if(uriImage != null){

            mCurrentFotoAnimalFile = fromUriToFile(uriImage);

            mCurrentFotoAnimal = instantiateFotoAnimal();

            tratarArquivoAndThumb();

        }

    }

    /**
     * Streams the content behind the URI into a new temporary file from createImageFile. It
     * returns null if opening or copying fails, and tratarArquivoAndThumb then fails at its first
     * line and shows its error dialog.
     */
    private File fromUriToFile(Uri uri){

        File file = null;

        try {

            InputStream is = getContentResolver().openInputStream(uri);

            file = createImageFile(false, true);

            OutputStream outStream = new FileOutputStream(file);

            // COPIA O CONTEUDO EM BLOCOS ATE O FIM DO STREAM
            byte[] buffer = new byte[8192];
            int lidos;
            while ((lidos = is.read(buffer)) != -1) {
                outStream.write(buffer, 0, lidos);
            }

            outStream.close();
            is.close();

        }catch (Exception e){

            Log.e("ERRO", "AO CONVERTER UMA Uri EM UM FILE", e);
            file = null;

        }

        return file;

    }


    //TIRA FOTO
    void openCamera() {

        // Goes ahead only if some app can handle the capture Intent. The camera writes to the
        // temporary file through a FileProvider content URI, and the photo record is created
        // before launch so it is ready when the result arrives.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

            // Create the File where the photo should go
            try {

                mCurrentFotoAnimalFile = createImageFile(false, true);

            }
            catch (IOException ex) {

                Log.e("PHOTO", "ERRO AO TIRAR FOTO (CRIACAO DO ARQUIVO)");

            }

            if (mCurrentFotoAnimalFile != null) {

                // The authority string has to match the FileProvider declared for the app, or
                // getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.brivovo.a3mobile.fileprovider",
                        mCurrentFotoAnimalFile);

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                mCurrentFotoAnimal = instantiateFotoAnimal();

                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);

            }

        }

    }

    private void onActivityResultCamera(int requestCode, int resultCode, Intent data){

        tratarArquivoAndThumb();

    }

    /**
     * Only RESULT_OK results are processed. Any other result code deletes the temporary file and
     * clears the pending record, so a cancelled camera run leaves no file behind.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(resultCode == Activity.RESULT_OK){

            if (requestCode == REQUEST_TAKE_PHOTO) {

                onActivityResultCamera(requestCode, resultCode, data);

            }

            else if (requestCode == REQUEST_SELECT_PICTURE) {

                onActivityResultGallery(requestCode, resultCode, data);

            }

        }
        //DEU ALGUM ERRO OU FOI CANCELADO
        else{

            if(mCurrentFotoAnimalFile != null){
                mCurrentFotoAnimalFile.delete();
            }

            mCurrentFotoAnimalFile = null;
            mCurrentFotoAnimal = null;

        }

    }

    /*
    * P(proCodigo)_A(aniCodigo)_D(Data: yyyyMMdd)_H(Hora: HHmmss)_[THUMB_][TEMP_]NR(Numero Randomico: 0~99999).jpg
     */

    private String createImageFileName(int proCodigo, int aniCodigo, boolean isThumb, boolean isTemp){
        // Builds the name from the property code, the animal code, the current date and time,
        // optional THUMB_ and TEMP_ markers, and a random 0 to 99999. For example, property 7,
        // animal 42, thumbnail, not temporary gives P7_A42_D<yyyyMMdd>_H<HHmmss>_THUMB_NR<n>.jpg.
        // Two names made in the same second can still match when the random number repeats.
        String imageFileName = "";

        Date dhAtual = new Date();

        //PRO ID
        imageFileName += "P"+ proCodigo + "_";

        //ANI ID
        imageFileName += "A"+ aniCodigo + "_";

        //DATA DA IMAGEM yyyyMMdd
        String data = new SimpleDateFormat("yyyyMMdd").format(dhAtual);
        imageFileName += "D"+ data + "_";

        //HHmmss
        String hora = new SimpleDateFormat("HHmmss").format(dhAtual);
        imageFileName += "H"+ hora + "_";

        //PEQUENO
        if(isThumb){
            imageFileName += "THUMB_";
        }

        //TEMPORARIO
        if(isTemp){
            imageFileName += "TEMP_";
        }

        //RANDOM
        Random random = new Random();
        imageFileName += "NR"+ random.nextInt(100000);

        imageFileName += ".jpg";

        return imageFileName;
    }

    /**
     * Builds the path only, inside the animal photos folder; nothing is created on disk until a
     * stream writes to it.
     */
    private File createImageFile(boolean isThumb, boolean isTemp) throws IOException {

        int proCodigo = GlobalClass.getProCodigo();
        int aniCodigo = animal.getAniCodigo();

        String imageFileName = createImageFileName(
                proCodigo, aniCodigo, isThumb, isTemp);

        String path = Util.getFotosAnimaisFolderPath(getApplicationContext());

        File image = new File(path + imageFileName);

        return image;
    }

    /**
     * Closes the floating menu, then opens the gallery screen if the animal has at least one
     * stored photo, or shows a dialog saying there are none.
     */
    public void btnVerFotosClick(View view){

        closeFABMenu();

        int fotos = mFotoAnimalDao.quantidadeFotos(animal.getAniCodigo());

        if(fotos > 0){

            Intent i = new Intent(getApplicationContext(), ActivityGaleria.class);
            i.putExtra("com.brivovo.a3mobile.ANIMAL", animal);
            startActivity(i);

        }else{

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Nenhuma Foto");
            builder.setMessage("Não há fotos deste animal!");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();

        }


    }

    public void btnCameraClick(View view){

        closeFABMenu();

        openCamera();

    }

    public void btnFotoDoArquivoClick(View view){

        closeFABMenu();

        openGallery();

    }


    /**
     * Turns the pending temporary image into a medium JPEG and a thumbnail JPEG, then deletes the
     * temporary file. It records sizes and dimensions in the record, saves the record, clears the
     * pending fields and loads the cover if none is shown. On any exception it deletes the
     * temporary file, clears the fields and warns that the file could not be read as an image.
     */
    private void tratarArquivoAndThumb(){

        try {

            String tamanhoOriginal = mCurrentFotoAnimalFile.length() + "";


            BitmapFactory.Options originalOpts = new BitmapFactory.Options();
            // inJustDecodeBounds reads only the width and height, without allocating pixels, to
            // choose the scaling factor.
            originalOpts.inJustDecodeBounds = true;
            originalOpts.inSampleSize = 1;

            FileInputStream inputStream = new FileInputStream(mCurrentFotoAnimalFile);
            BitmapFactory.decodeStream(inputStream, null, originalOpts);
            inputStream.close();

            String dimensoesOriginais = originalOpts.outWidth + "x" + originalOpts.outHeight;


            int maiorLado = originalOpts.outWidth > originalOpts.outHeight ? originalOpts.outWidth : originalOpts.outHeight;


            BitmapFactory.Options targetOpts = new BitmapFactory.Options();

            //FOTO MEDIA
            targetOpts.inSampleSize = 1;

            // Doubles the sample size until the longest side divided by it is at most 2000. For
            // example, a 4000 px side stops at 2, giving about 2000 px, while a 1500 px side stays
            // at 1.
            while(maiorLado/targetOpts.inSampleSize > 2000){
                targetOpts.inSampleSize *= 2;
            }

            inputStream = new FileInputStream(mCurrentFotoAnimalFile);
            Bitmap bitmapFoto = BitmapFactory.decodeStream(inputStream, null, targetOpts);
            inputStream.close();

            String dimensoesReducao = targetOpts.outWidth + "x" + targetOpts.outHeight;

            File fileImagem = createImageFile(false, false);

            FileOutputStream outputStreamFoto = new FileOutputStream(fileImagem);
            bitmapFoto.compress(Bitmap.CompressFormat.JPEG, 100, outputStreamFoto);
            outputStreamFoto.close();

            //FOTO PEQUENA
            while(maiorLado/targetOpts.inSampleSize > 300){
                targetOpts.inSampleSize *= 2;
            }

            // The thumbnail loop continues from the medium factor until the side is at most 300.
            // With a 4000 px side it goes 2, 4, 8, 16, giving about 250 px.
            inputStream = new FileInputStream(mCurrentFotoAnimalFile);
            Bitmap bitmapThumb = BitmapFactory.decodeStream(inputStream, null, targetOpts);
            inputStream.close();

            String dimensoesThumb = targetOpts.outWidth + "x" + targetOpts.outHeight;

            File fileThumb = createImageFile(true, false);

            FileOutputStream outputStreamThumb = new FileOutputStream(fileThumb);
            bitmapThumb.compress(Bitmap.CompressFormat.JPEG, 100, outputStreamThumb);
            outputStreamThumb.close();

            // Deleted only after both outputs are written, so a failure in between leaves the
            // temporary file for the catch block to remove.
            mCurrentFotoAnimalFile.delete();

            String reducao = "";

            reducao += "DIM ORIG: " + dimensoesOriginais + ", ";
            reducao += "DIM REDUC: " + dimensoesReducao + ", ";
            reducao += "DIM THUMB: " + dimensoesThumb + ", ";

            reducao += "TAM ORIG: " + tamanhoOriginal + ", ";
            reducao += "TAM REDUC: " + fileImagem.length() + ", ";
            reducao += "TAM THUMB: " + fileThumb.length();

            //SETANDO VARIAVEIS
            mCurrentFotoAnimal.setFotReducao(reducao);


            //NOME DO ARQUIVO IMAGEM
            mCurrentFotoAnimal.setFotNomeArquivo(fileImagem.getName());

            //NOME DO ARQUIVO THUMB
            mCurrentFotoAnimal.setFotNomeArquivoThumb(fileThumb.getName());

            //CAMINHO DO ARQUIVO FINAL
            mCurrentFotoAnimal.setFotCaminhoArquivo(fileImagem.getAbsolutePath());

            //CAMINHO DO ARQUIVO DO THUMB
            mCurrentFotoAnimal.setFotCaminhoArquivoThumb(fileThumb.getAbsolutePath());


            // Both output names and absolute paths are set just before this save, and the capture
            // flags were set in instantiateFotoAnimal.
            mFotoAnimalDao.save(mCurrentFotoAnimal);

            mCurrentFotoAnimal = null;
            mCurrentFotoAnimalFile = null;

            // A first photo created while no cover existed was marked as cover, so this reload can
            // show it at once.
            if(!capaCarregada){
                loadImagemCapa();
            }

            Toast.makeText(getApplicationContext(), "Foto adicionada com sucesso!", Toast.LENGTH_LONG).show();

        }catch (Exception e){

            if(mCurrentFotoAnimalFile != null){
                mCurrentFotoAnimalFile.delete();
            }

            mCurrentFotoAnimal = null;
            mCurrentFotoAnimalFile = null;


            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("ATENÇÃO");
            builder.setMessage("Não foi possível ler o arquivo que você selecionou, certifique-se que você escolheu um arquivo de imagem!");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();

            Log.e("PHOTO", "ERRO", e);

        }




    }

    /**
     * New records start as not yet sent ("N"), with file and thumbnail present ("S") and not
     * deleted ("N"). The photo becomes the cover only when the animal has none yet.
     */
    private FotoAnimal instantiateFotoAnimal(){

        FotoAnimal foto = new FotoAnimal();
        foto.setFotData(new SimpleDateFormat("dd/MM/yy HH:mm").format(new Date()));
        foto.setAniCodigo(animal.getAniCodigo());
        foto.setProCodigo(GlobalClass.getProCodigo());
        foto.setFotSnSendOk("N");
        foto.setFotSnArquivoOk("S");
        foto.setFotSnThumbOk("S");
        foto.setFotSnExcluido("N");

        //CASO NÃO TENHA CAPA AUTOMATICAMENTE SETA COMO A CAPA
        foto.setFotSnCapa((mFotoAnimalDao.existeCapa(animal.getAniCodigo())) ? "N" : "S");

        return foto;

    }

    /**
     * Sets the flag before the views change so the toggle and the close listener see the new
     * state. It shows the three sub-button rows and the background, turns the main button half a
     * turn, and slides the rows up by three growing dimension steps.
     */
    private void showFABMenu(){
        isFABOpen=true;
        fabLayout1.setVisibility(View.VISIBLE);
        fabLayout2.setVisibility(View.VISIBLE);
        fabLayout3.setVisibility(View.VISIBLE);

        fabBGLayout.setVisibility(View.VISIBLE);

        fab.animate().rotationBy(180);
        fabLayout1.animate().translationY(-getResources().getDimension(R.dimen.standard_55));
        fabLayout2.animate().translationY(-getResources().getDimension(R.dimen.standard_110));
        fabLayout3.animate().translationY(-getResources().getDimension(R.dimen.standard_165));
    }

    /**
     * Slides the rows back and turns the main button back, but hides the rows only when the slide
     * finishes, so they stay visible while moving.
     */
    private void closeFABMenu(){
        isFABOpen=false;

        fabBGLayout.setVisibility(View.GONE);

        fab.animate().rotationBy(-180);
        fabLayout1.animate().translationY(0);
        fabLayout2.animate().translationY(0);
        // The listener stays on fabLayout3's animator and also fires when a later open animation
        // ends. The isFABOpen check keeps the rows visible in that case, and when the menu is
        // reopened before the close finishes.
        fabLayout3.animate().translationY(0).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if(!isFABOpen){
                    fabLayout1.setVisibility(View.GONE);
                    fabLayout2.setVisibility(View.GONE);
                    fabLayout3.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }


}
