/*
 * Seeds the test database with two properties and four animals through the app's own DAOs, so each
 * test class here starts from the same stored herd. herd runs in each test's setup, and animal is
 * also called on its own to add extra animals.
 */
package com.brivovo.a3mobile;

import android.content.Context;

import com.brivovo.a3mobile.data.AnimalDao;
import com.brivovo.a3mobile.data.PropriedadeDao;

/** Stores a small herd through the app's own DAOs. */
public class Fixtures {

    /** Property 1 (selected): lot 10 (2 cows), lot 11 (1 bull); property 2: lot 20 (1 cow). */
    public static void herd(Context ctx) {
        PropriedadeDao propriedades = new PropriedadeDao(ctx);
        propriedades.addPropriedade(1, "FAZENDA BOA VISTA", "S", 7, "Joao", "joao");
        propriedades.addPropriedade(2, "SITIO SERRA", "N", 7, "Joao", "joao");
        animal(ctx, 101, 1, "VACA-01", "VACA", "F", 1, "PASTO A", 10, "LOTE 10", "076000000000101");
        animal(ctx, 102, 1, "VACA-02", "VACA", "F", 1, "PASTO A", 10, "LOTE 10", "076000000000102");
        animal(ctx, 103, 1, "TOURO-01", "TOURO", "M", 2, "PASTO B", 11, "LOTE 11", "076000000000103");
        animal(ctx, 201, 2, "NOVILHA-01", "NOVILHA", "F", 3, "PASTO C", 20, "LOTE 20", "076000000000201");
    }

    public static void animal(Context ctx, int aniCodigo, int proCodigo, String identificacao,
                              String categoria, String sexo, int idFracao, String fracao,
                              int idLote, String lote, String idEletronico) {
        // Only the parameters differ between animals. The fixed 400 is the stored weight the tests
        // read back: animal 103 still has 400.0 after its lot-mates are weighed. The category code
        // is the low 8 bits of the category's hash, from 0 to 255 and equal for equal categories,
        // and OperationScreensTest recomputes it to find the VACA group.
        new AnimalDao(ctx).addAnimal(aniCodigo, proCodigo, identificacao, categoria, "NELORE",
                "BOVINO", sexo, "N", 1, fracao, "", 400, 1500.0, "24", 1,
                categoria.hashCode() & 0xff, idFracao, 0, "", lote, "", idLote, idEletronico, "",
                identificacao, "", "01/01/2024", "");
    }
}
