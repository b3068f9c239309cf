/*
 * Static helpers that read rows from the DAO classes and turn each cursor into a list of model
 * objects for the screens, plus small date and OS-version formatting helpers. Most queries are
 * scoped by the property code held in the application object, so the application context must be a
 * GlobalClass. Animal rows are read by fixed column positions, so these indexes must match the
 * select order of the AnimalDao queries. getGroupData builds the group list, and the type codes it
 * sets ("PRO", "FRA", "CAT", "LOT", "AVU") are the same codes getAnimalsDataGroup branches on to
 * choose a query. The overload of getProSelecionada that takes a description also changes which
 * property is flagged as selected.
 */
package com.brivovo.a3mobile.data;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.util.Log;

import com.brivovo.a3mobile.R;
import com.brivovo.a3mobile.model.Animal;
import com.brivovo.a3mobile.model.Chat;
import com.brivovo.a3mobile.model.ChatsDetails;
import com.brivovo.a3mobile.model.Fracao;
import com.brivovo.a3mobile.model.Group;
import com.brivovo.a3mobile.model.Propriedade;
import com.brivovo.a3mobile.model.WeightDetails;
import com.brivovo.a3mobile.util.GlobalClass;
import com.brivovo.a3mobile.util.Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Constant {

    public static Resources getStrRes(Context con) {
        Resources res = con.getResources();
        return res;
    }

    /**
     * Picks the pattern by comparing the timestamp with the current time in the default time zone.
     * The same year and day of year give the time of day with an AM/PM marker. The same year but
     * another day gives the abbreviated month and day. Any other year gives the abbreviated month
     * and year. Locale.US keeps the month names and AM/PM markers in English whatever the device
     * locale is.
     */
    public static String formatTime(long timestamp) {
        SimpleDateFormat dateFormat;
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(timestamp);
        Calendar curDate = Calendar.getInstance();
        curDate.setTimeInMillis(System.currentTimeMillis());
        if (date.get(Calendar.YEAR) == curDate.get(Calendar.YEAR)) {
            if (date.get(Calendar.DAY_OF_YEAR) == curDate.get(Calendar.DAY_OF_YEAR)) {
                dateFormat = new SimpleDateFormat("h:mm a", Locale.US);
            } else {
                dateFormat = new SimpleDateFormat("MMM d", Locale.US);
            }
        } else {
            dateFormat = new SimpleDateFormat("MMM yyyy", Locale.US);
        }
        return dateFormat.format(timestamp);
    }

    /**
     * Gives today's date as day/month/year with slashes, using the default time zone and locale.
     */
    public static String getDateTime() {
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date date = new Date();
        return dateFormat.format(date);
    }

    public static float getAPIVerison() {
        Float ver = null;
        try {
            // major version taken from the first (up to) two characters of the release name
            String release = Build.VERSION.RELEASE;
            // Math.min keeps a one-character release from throwing on substring. For example,
            // "8.1.0" gives "8.", which Float parses as 8.0, "11" gives 11.0, and "5" is used
            // whole.
            String s = release.substring(0, Math.min(2, release.length()));
            ver = new Float(s + "");
        } catch (NumberFormatException e) {
            // On a parse failure only a log line is written, and ver is left as it was.
            Log.e("", "erro ao recuperar a vers\u00e3o da API" + e.getMessage());
        }
        return ver;
    }

    /**
     * Loads the current property's animals returned by getAllAnimal with the flag "N". Only part
     * of the row is copied: column 0 is the code, 1 the property, 2 the identification, 3 the
     * category, 4 the breed, 6 the sex, 7 the weight, 12 the quantity and 14 the status.
     * Util.setPhotoAnimal then chooses the photo.
     */
    public static List<Animal> getAnimalsDataNum(Context con) {
        AnimalDao animalDao = new AnimalDao(con);
        GlobalClass ct = (GlobalClass) (con.getApplicationContext());
        int proCodigo = ct.getProCodigo();
        Cursor cursor = animalDao.getAllAnimal(proCodigo, "N");
        List<Animal> items = new ArrayList<Animal>();
        try {
            // The count check is needed because the do/while reads a row before it tests anything,
            // so an empty cursor must never enter the loop.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Animal animal = new Animal();
                    animal.setAniCodigo(cursor.getInt(0));
                    animal.setIdentificacao(cursor.getString(2));
                    animal.setProCodigo(cursor.getInt(1));
                    animal.setCategoria(cursor.getString(3));
                    animal.setSexo(cursor.getString(6));
                    animal.setRaca(cursor.getString(4));
                    animal.setPeso(cursor.getDouble(7));
                    animal.setQuantidade(cursor.getInt(12));
                    animal.setStatus(cursor.getString(14));
                    Util.setPhotoAnimal(animal, con.getApplicationContext());
                    items.add(animal);
                    // The cursor moves forward before the isAfterLast test, so each row is mapped
                    // exactly once and the loop ends after the last row.
                    cursor.moveToNext();
                }
                while (!cursor.isAfterLast());
            }
        } finally {
            // Closing in finally releases the cursor even when a column read or the photo lookup
            // throws.
            cursor.close();
        }
        return items;
    }

    /**
     * Chooses the query from the group's type code. FRA filters by fraction name, PRO takes every
     * animal of the property, CAT filters by category name and LOT by lot name. AVU runs the lot
     * query with an empty lot name. Unlike the other loaders, it copies the full column range 0 to
     * 19, including status date, lot and lot id.
     */
    public static List<Animal> getAnimalsDataGroup(Context con, Group gp) {
        AnimalDao crud = new AnimalDao(con);
        GlobalClass ct = (GlobalClass) (con.getApplicationContext());
        int proCodigo = ct.getProCodigo();

        Cursor cursor = null;
        if (gp.getTpGroup().equals("FRA")) {
            cursor = crud.getAllAnimalPorFracao(proCodigo, gp.getName());
        } else if (gp.getTpGroup().equals("PRO")) {
            cursor = crud.getAllAnimal(proCodigo);
        } else if (gp.getTpGroup().equals("CAT")) {
            cursor = crud.getAllAnimalPorCategoria(proCodigo, gp.getName());
        } else if (gp.getTpGroup().equals("LOT")) {
            cursor = crud.getAllAnimalPorLote(proCodigo, gp.getName());
        } else if (gp.getTpGroup().equals("AVU")) {
            // AVU groups come from getGroupData for lot rows whose id is not positive, so their
            // animals are fetched through the lot query with an empty name.
            cursor = crud.getAllAnimalPorLote(proCodigo, "");
        }

        List<Animal> items = new ArrayList<Animal>();

        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Animal animal = new Animal();
                    animal.setAniCodigo(cursor.getInt(0));
                    animal.setIdentificacao(cursor.getString(2));
                    animal.setProCodigo(cursor.getInt(1));
                    animal.setCategoria(cursor.getString(3));
                    animal.setSexo(cursor.getString(6));
                    animal.setRaca(cursor.getString(4));
                    animal.setPeso(cursor.getDouble(7));
                    animal.setIdade(cursor.getString(8));
                    animal.setCustoTotal(cursor.getDouble(9));
                    animal.setFracao(cursor.getString(11));
                    animal.setTipo(cursor.getString(10));
                    animal.setQuantidade(cursor.getInt(12));
                    animal.setEspecie(cursor.getString(13));
                    animal.setStatus(cursor.getString(14));
                    animal.setDataStatus(cursor.getString(15));
                    animal.setIep(cursor.getInt(16));
                    animal.setLote(cursor.getString(17));
                    animal.setDescStatus(cursor.getString(18));
                    animal.setIdLote(cursor.getString(19));
                    // Receives the context as given, where getAnimalsDataNum passes the
                    // application context.
                    Util.setPhotoAnimal(animal, con);
                    items.add(animal);
                    cursor.moveToNext();
                }
                while (!cursor.isAfterLast());
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    /**
     * Loads the animals returned by getAllAnimal with the flag "R". The photo is set here directly
     * instead of through Util.setPhotoAnimal. The weight and status columns are not copied.
     */
    public static List<Animal> getAnimalsDataSn(Context con) {
        String PACKAGE_NAME = con.getApplicationContext().getPackageName();
        AnimalDao crud = new AnimalDao(con);
        GlobalClass ct = (GlobalClass) (con.getApplicationContext());
        int proCodigo = ct.getProCodigo();
        Cursor cursor = crud.getAllAnimal(proCodigo, "R");
        List<Animal> items = new ArrayList<Animal>();
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Animal animal = new Animal();
                    animal.setAniCodigo(cursor.getInt(0));
                    animal.setIdentificacao(cursor.getString(2));
                    animal.setProCodigo(cursor.getInt(1));
                    animal.setCategoria(cursor.getString(3));
                    animal.setSexo(cursor.getString(6));
                    animal.setRaca(cursor.getString(4));
                    animal.setQuantidade(cursor.getInt(12));
                    int idPhoto;
                    String path;
                    // The sex value goes through Tools.nullEspaco before the comparison. Only a
                    // result equal to "F" gives ic_vac, and any other result gives ic_boi.
                    if (Tools.nullEspaco(animal.getSexo()).equals("F")) {
                        path = "@drawable/ic_vac";
                    } else {
                        path = "@drawable/ic_boi";
                    }
                    // getIdentifier resolves the "@drawable/name" string against the app package
                    // at run time and returns 0 when no such resource exists.
                    idPhoto = con.getResources().getIdentifier(path, null, PACKAGE_NAME);
                    animal.setPhoto(idPhoto);
                    items.add(animal);
                    cursor.moveToNext();
                }
                while (!cursor.isAfterLast());
            }
        }finally {
            cursor.close();
        }

        return items;
    }

    /**
     * Loads the animals of one fraction by its description, copying columns 0 to 12. Unlike the
     * other animal loaders, it sets no photo and no status.
     */
    public static List<Animal> getAnimalsPorDescFracao(Context con, String descFracao) {
        AnimalDao crud = new AnimalDao(con);
        GlobalClass ct = (GlobalClass) (con.getApplicationContext());
        int proCodigo = ct.getProCodigo();
        Cursor cursor = crud.getAllAnimalPorFracao(proCodigo, descFracao);
        List<Animal> items = new ArrayList<Animal>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Animal animal = new Animal();
                animal.setAniCodigo(cursor.getInt(0));
                animal.setIdentificacao(cursor.getString(2));
                animal.setProCodigo(cursor.getInt(1));
                animal.setCategoria(cursor.getString(3));
                animal.setSexo(cursor.getString(6));
                animal.setRaca(cursor.getString(4));
                animal.setPeso(cursor.getDouble(7));
                animal.setIdade(cursor.getString(8));
                animal.setCustoTotal(cursor.getDouble(9));
                animal.setTipo(cursor.getString(10));
                animal.setFracao(cursor.getString(11));
                animal.setQuantidade(cursor.getInt(12));
                items.add(animal);

            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }

    /**
     * Lists every property returned by getAllPropriedade, without filtering by the current
     * property code. Column 0 is the code and column 1 the description.
     */
    public static List<Propriedade> getPropriedadeData(Context con) {
        PropriedadeDao crud = new PropriedadeDao(con);
        Cursor cursor = crud.getAllPropriedade();
        List<Propriedade> items = new ArrayList<Propriedade>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Propriedade propriedade = new Propriedade();
                propriedade.setProCodigo(cursor.getInt(0));
                propriedade.setProDescricao(cursor.getString(1));
                items.add(propriedade);

            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }


    public static Propriedade getProSelecionada(Context con) {
        Propriedade propriedade = new Propriedade();
        PropriedadeDao crud = new PropriedadeDao(con);
        // The result of the DAO lookup replaces the Propriedade created above.
        propriedade = crud.getProSelecionada();
        return propriedade;
    }

    /**
     * Looks up the property by its description and then rewrites the selection flags. The
     * single-argument call with "N" runs first, and the call that writes "S" with the found code
     * and description runs last. As a result, the found property's flag is written after the
     * reset.
     */
    public static Propriedade getProSelecionada(Context con, String propriedadeSelecionada) {
        Propriedade propriedade = new Propriedade();
        PropriedadeDao crud = new PropriedadeDao(con);
        propriedade = crud.getProSelecionadaByDesc(propriedadeSelecionada);
        crud.alterPropriedade("N");
        crud.alterPropriedade(propriedade.getProCodigo(), propriedade.getProDescricao(), "S");
        return propriedade;
    }

    public static List<Chat> getChatsData(Context con) {

        List<Chat> items = new ArrayList<Chat>();
        String[] titles = con.getResources().getStringArray(R.array.people_names);
        String[] subtitles = con.getResources().getStringArray(R.array.chat_snippet);
        String[] dates = con.getResources().getStringArray(R.array.chat_date);


        for (int i = 0; i < 10; i++) {
        }

        return items;
    }

    /**
     * Builds the group list in a fixed order: an optional whole-property entry, then one entry per
     * fraction, per category and per lot. Every entry gets id 1. The date field holds the heading
     * label, and refGroup holds either the row id or the property code.
     */
    public static List<Group> getGroupData(Context con) {
        List<Group> items = new ArrayList<Group>();

        GroupDao dao = new GroupDao(con);
        GlobalClass ct = (GlobalClass) (con.getApplicationContext());
        List<Animal> listNum = getAnimalsDataNum(con);
        List<Animal> listSn = getAnimalsDataSn(con);
        listNum.addAll(listSn);
        int qtGrupo = dao.getQtdTotalAnimal(ct.getProCodigo());
        String PACKAGE_NAME = con.getApplicationContext().getPackageName();
        // The "FAZENDA" entry appears only when the property's total count is positive. A property
        // with a count of 0 still gets its fraction, category and lot entries if those queries
        // return rows.
        if (qtGrupo > 0) {
            int idPhoto;
            String path = "@drawable/ic_propriedade";
            idPhoto = con.getResources().getIdentifier(path, null, PACKAGE_NAME);
            Group gpProp = new Group();
            gpProp.setId(1);
            gpProp.setDate("TOTAL GERAL");
            gpProp.setName("FAZENDA");
            gpProp.setPhoto(idPhoto);
            gpProp.setQtAnimal(qtGrupo);
            gpProp.setTpGroup("PRO");
            gpProp.setRefGroup(ct.getProCodigo());
            items.add(gpProp);
        }
        // Each fraction becomes an FRA group whose name is the fraction description.
        // getAnimalsDataGroup later passes that name to getAllAnimalPorFracao.
        List<Fracao> listFracao = getAnimalsDataFracao(con);
        for (Fracao fracao : listFracao) {
            int idPhoto;
            String path = "@drawable/ic_animal";
            idPhoto = con.getResources().getIdentifier(path, null, PACKAGE_NAME);
            Group gpFracao = new Group();
            gpFracao.setId(1);
            gpFracao.setDate("FRA\u00c7\u00c3O DE TERRA");
            gpFracao.setName(fracao.getDescricao());
            gpFracao.setPhoto(idPhoto);
            gpFracao.setQtAnimal(fracao.getQuantidade());
            gpFracao.setTpGroup("FRA");
            gpFracao.setRefGroup(fracao.getId());
            items.add(gpFracao);
        }
        // Categories reuse the Fracao holder and become CAT groups named by their description.
        List<Fracao> listCategoria = getAnimalsDataCategoria(con);
        for (Fracao categoria : listCategoria) {
            int idPhoto;
            String path = "@drawable/ic_categoria";
            idPhoto = con.getResources().getIdentifier(path, null, PACKAGE_NAME);
            Group gpFracao = new Group();
            gpFracao.setId(1);
            gpFracao.setDate("CATEGORIA");
            gpFracao.setName(categoria.getDescricao());
            gpFracao.setPhoto(idPhoto);
            gpFracao.setQtAnimal(categoria.getQuantidade());
            gpFracao.setTpGroup("CAT");
            gpFracao.setRefGroup(categoria.getId());
            items.add(gpFracao);
        }


        List<Fracao> listLote = getAnimalsDataLote(con);
        for (Fracao lote : listLote) {
            int idPhoto;
            String path = "@drawable/ic_lote";
            idPhoto = con.getResources().getIdentifier(path, null, PACKAGE_NAME);
            Group gpFracao = new Group();
            gpFracao.setId(1);
            gpFracao.setDate("LOTE");
            gpFracao.setPhoto(idPhoto);
            gpFracao.setQtAnimal(lote.getQuantidade());
            // A lot row with a positive id becomes a named LOT group. Any other id becomes the
            // "AVULSOS" group, which refers to the property code. For example, a row with id 0 and
            // quantity 5 gives an AVU entry showing 5 animals.
            if (lote.getId() > 0) {
                gpFracao.setName(lote.getDescricao());
                gpFracao.setTpGroup("LOT");
                gpFracao.setRefGroup(lote.getId());

            } else {
                gpFracao.setName("AVULSOS");
                gpFracao.setTpGroup("AVU");
                gpFracao.setRefGroup(ct.getProCodigo());
            }
            items.add(gpFracao);

        }
        return items;
    }

    /**
     * Reads the rows of getAllFracao: column 0 is the quantity, 1 the description and 2 the id.
     * getAnimalsDataCategoria and getAnimalsDataLote read their own queries with this same
     * three-column shape.
     */
    public static List<Fracao> getAnimalsDataFracao(Context con) {
        GroupDao crud = new GroupDao(con);
        GlobalClass ct = (GlobalClass) (con.getApplicationContext());
        int proCodigo = ct.getProCodigo();
        Cursor cursor = crud.getAllFracao(proCodigo);
        List<Fracao> items = new ArrayList<Fracao>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Fracao fracao = new Fracao();
                fracao.setQuantidade(cursor.getInt(0));
                fracao.setDescricao(cursor.getString(1));
                fracao.setId(cursor.getInt(2));
                items.add(fracao);

            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }

    /**
     * Same three-column mapping as getAnimalsDataFracao, applied to the category query for the
     * current property.
     */
    public static List<Fracao> getAnimalsDataCategoria(Context con) {
        GroupDao crud = new GroupDao(con);
        GlobalClass ct = (GlobalClass) (con.getApplicationContext());
        int proCodigo = ct.getProCodigo();
        Cursor cursor = crud.getAllCategoria(proCodigo);
        List<Fracao> items = new ArrayList<Fracao>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Fracao fracao = new Fracao();
                fracao.setQuantidade(cursor.getInt(0));
                fracao.setDescricao(cursor.getString(1));
                fracao.setId(cursor.getInt(2));
                items.add(fracao);

            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }


    /**
     * Same three-column mapping, applied to the lot query. A lot id that is not positive is what
     * getGroupData turns into the "AVULSOS" entry.
     */
    public static List<Fracao> getAnimalsDataLote(Context con) {
        GroupDao crud = new GroupDao(con);
        GlobalClass ct = (GlobalClass) (con.getApplicationContext());
        int proCodigo = ct.getProCodigo();
        Cursor cursor = crud.getAllLote(proCodigo);
        List<Fracao> items = new ArrayList<Fracao>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Fracao fracao = new Fracao();
                fracao.setQuantidade(cursor.getInt(0));
                fracao.setDescricao(cursor.getString(1));
                fracao.setId(cursor.getInt(2));
                items.add(fracao);

            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }


    /**
     * Builds the history entries for one animal. Each entry's content is the operation description
     * looked up from column 4, a platform line separator, and then the text in column 1. Column 2
     * is the date and column 3 the from-me flag.
     */
    public static List<ChatsDetails> getChatDetailsData(Context con, Animal animal) {
        ChatDao crud = new ChatDao(con);
        Cursor cursor = crud.getAllChats(animal);
        List<ChatsDetails> items = new ArrayList<ChatsDetails>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                ChatsDetails chat = new ChatsDetails();
                chat.setId(cursor.getInt(0));
                String texto = GlobalClass.getOperacaoManejoDesc(cursor.getString(4)) + System.getProperty("line.separator") + cursor.getString(1);
                chat.setContent(texto);
                chat.setDate(cursor.getString(2));
                chat.setSnFromMe(cursor.getString(3));
                items.add(chat);

            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }

    /**
     * Builds the weight history for one animal. The weight in column 1 is kept as a string, column
     * 2 is the date and column 3 the from-me flag.
     */
    public static List<WeightDetails> getWeightDetailsData(Context con, Animal animal) {
        WeightDao crud = new WeightDao(con);
        Cursor cursor = crud.getAllWeights(animal);
        List<WeightDetails> items = new ArrayList<WeightDetails>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                WeightDetails weight = new WeightDetails();
                weight.setId(cursor.getInt(0));
                weight.setPeso(cursor.getString(1));
                weight.setDate(cursor.getString(2));
                weight.setSnFromMe(cursor.getString(3));
                items.add(weight);

            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }
}
