/*
 * Static helpers used across the app: strict dd/MM/yyyy date parsing and formatting, padding and
 * null-like string normalisation, JSON and BigDecimal conversion, choosing an animal's drawable
 * icon, Base64 file writing and reading, photo folder paths and summaries of animal lists. The
 * only shared state is the non-lenient date format built once in the static block, which parseDate
 * uses. readFileBase64 builds on readFileBytes, and getFotoAnimalPath builds on the photo folder
 * path helpers. writeFileFromBase64 reports its result as one of the three status strings below.
 */
package com.brivovo.a3mobile.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.util.Base64;
import android.util.Log;

import com.brivovo.a3mobile.data.FotoAnimal;
import com.brivovo.a3mobile.data.Tools;
import com.brivovo.a3mobile.model.Animal;
import com.brivovo.a3mobile.model.Group;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Util {
	
	/**
	 * Status values returned by writeFileFromBase64, so callers compare against these constants.
	 */
	public static final String WRITE_STATUS_ERRO = "ERRO";
	public static final String WRITE_STATUS_EXISTENTE = "EXISTENTE";
	public static final String WRITE_STATUS_OK = "OK";
	
	public static final int MAX_SIZE_PHOTO_THUMB_ANIMAL = 300;
	public static final int MAX_SIZE_PHOTO_ANIMAL = 2000;
	
	private final static SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
	
	static {
		// não permite transformar datas invalidas como 32 de fevereiro
		sdf.setLenient(false);
	}
	
	/**
	 * Returns null when the text does not match dd/MM/yyyy or names an impossible day. For
	 * example, "31/02/2020" fails because the shared format is non-lenient.
	 */
	public static Date parseDate(String dataStr) {
		Date date = null;
		try {
			date = sdf.parse(dataStr);	
		} catch (ParseException e) {
			Log.e("UTIL", "Erro ao fazer o parse da data: " + dataStr, e);
		}
		return date;
	}
	
	/**
	 * For example, "3.456" becomes "3.46", and in a locale using a decimal comma the "3,46" is
	 * rewritten as "3.46". Unparsable text is returned as given, and null comes back as null
	 * because the exception is caught.
	 */
	public static String format2Casas(String x) {
		try {
			return String.format("%.2f", Double.parseDouble(x)).replaceAll(",", ".");
		} catch (Exception exception) {
			return x;
		}
	}
	      
    /**
     * No range check is made. Day 5, month 3 and year 987 give "05/03/0987".
     */
    public static String formatDate(int dia, int mes, int ano) {
    	String dateFormated = lPadWithZero(dia, 2) + "/" + lPadWithZero(mes, 2)  + "/" + lPadWithZero(ano, 4);
    	return dateFormated;
   }
    
    public static String getCurrentDateFormated() {
    	Date date = new Date();
    	SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
    	return formatter.format(date);
    }
	
	/**
	 * The width is spliced into the pattern, so lPadWithZero(7, 3) uses "%1$03d" and gives "007".
	 * Longer values are not truncated.
	 */
	public static String lPadWithZero(int val, int size) {
		return String.format("%1$0" + size + "d", val);
	} 
	
	/**
	 * lPad("ab", 4) gives "  ab" and rPad gives "ab  ". Strings longer than n are left whole.
	 */
	public static String lPad(String s, int n) {
	    return String.format("%1$" + n + "s", s);  
	}

	public static String rPad(String s, int n) {
	    return String.format("%1$-" + n + "s", s);  
	} 

	/**
	 * Whitespace-only text becomes null, and any other text is returned untrimmed. A null argument
	 * throws because trim is called on it.
	 */
	public static String blankToNull(String s) {
	    if (s.trim().equals("")) {
	    	return null;
	    }
	    return s;
	}
	
	/**
	 * The checks are case-sensitive, so "Null" is returned unchanged, while null, "NULL", "null"
	 * and blank text all become "0".
	 */
	public static String nullToZero(String aux) {		
		if (aux == null) {
			aux = "0";
		} else if (aux.equals("NULL")) {
			aux = "0";
		} else if (aux.equals("null")) {
			aux = "0";
		} else if (aux.trim().equals("")) {
			aux = "0";
		}	    
	    return aux;
	}
	
	/**
	 * Unlike nullToZero, blank text is kept as it is.
	 */
	public static String nullToBlank(String aux) {		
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
	 * Malformed JSON yields null after the stack trace is printed.
	 */
	public static JSONArray toJSONArray(String jsonStr) {
		JSONArray array = null;
		try {
			array = new JSONArray(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}
	
	/**
	 * Converte uma lista de objetos em um array de objeto
	 * @param list - List
	 * @param clazz - Class
	 * @return T[]
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] toArray(List<T> list, Class<T> clazz) {		
		T[] arr = null;
		if (list == null) {
			return arr;
		} else {			
			// Array.newInstance creates a real array of clazz, so the unchecked cast holds. An
			// empty list gives a zero-length array, not null.
			arr = (T[])Array.newInstance(clazz, list.size());
		}
    	for (int i = 0; i < list.size(); i++) {        	
    		arr[i] = list.get(i);
    	}
    	return arr;
	}
	
	public static void setActionBarTitle(ActionBar actionBar, Animal animal, Group grupo) {
		if (animal != null) {
			actionBar.setTitle(animal.getIdentificacao());
		}
		
		// When both are given, the group's name replaces the animal's title. For example, a group
		// with 12 animals gets the subtitle "12 ANIMAIS".
		if (grupo != null) {
			actionBar.setTitle(grupo.getName());
			actionBar.setSubtitle(grupo.getQtAnimal() + " ANIMAIS");
		}
		
	} 
	
	/**
	 * Retorna uma string com BigDecimal, porem se o valor for nulo retorna nulo
	 * @param bd BigDecimal
	 * @return String
	 */
	public static String nullSafeGetBigDecimal(BigDecimal bd) {
        return (bd != null) ? bd.toString() : null;
   } 
	
	/**
	 * Retorna um BigDecimal, porem se o valor for nulo retorna nulo
	 * @param str String
	 * @return BigDecimal
	 */
	public static BigDecimal nullSafeConvertBigDecimal(String str) {
        // "null" in any case, or blank text, gives null. Text is not trimmed before conversion, so
        // " 1.5" or other non-numeric text throws NumberFormatException.
        return (str != null && !str.trim().isEmpty() && !str.equalsIgnoreCase("null")) ? new BigDecimal(str) : null;
   } 
	
	/**
	 * Seta a foto do animal de acordo com a regra estabelecida
	 * @param animal Animal
	 * @param ctx Context
	 */
	public static void setPhotoAnimal(Animal animal, Context ctx) {
		String nomePackage = ctx.getApplicationContext().getPackageName();
		String nomeImagem = "";
		
		// Species is checked first, so an equine female still gets the horse icon. Females pick a
		// variant by status C, P or L, a null or other status falls back to ic_vac, and any sex
		// other than F gets ic_boi.
		if (Tools.nullEspaco(animal.getEspecie()).contains("EQU")) {
			nomeImagem = "@drawable/ic_horse";
		} else if (Tools.nullEspaco(animal.getSexo()).equals("F")) {
			if (animal.getStatus() == null) {
				nomeImagem = "@drawable/ic_vac";
			} else if (animal.getStatus().equals("C")) {
				nomeImagem = "@drawable/ic_vac_cob";
			} else if (animal.getStatus().equals("P")) {
				nomeImagem = "@drawable/ic_vac_pre";
			} else if (animal.getStatus().equals("L")) {
				nomeImagem = "@drawable/ic_vac_lac";
			} else {
				nomeImagem = "@drawable/ic_vac";
			}
		} else {
			nomeImagem = "@drawable/ic_boi";
		}
		
		Resources res = ctx.getResources();
		// The name carries its "@drawable/" type, so no type argument is passed, and the app's
		// package resolves it. Android returns 0 when no such resource exists.
		int idImage = res.getIdentifier(nomeImagem, null, nomePackage);		
		animal.setPhoto(idImage);
	}
	
	/**
	 * Parser seguro de string para inteiro, caso a string seja nula ou vazia retorna zero, caso
	 * a string tenha um formato inesperado a exception e capturada e devolve zero		
	 * @param str String
	 * @return int
	 */
	public static int parseIntSafe(String str) {		
		int retorno = 0;
		// Null or "" returns 0 without logging. "  " is not empty, so it is trimmed to "", fails
		// to parse, is logged and gives 0. " 42 " gives 42.
		if (str == null || str.isEmpty()) {
			return retorno;
		}
		
		try {
			str = str.trim();
			retorno = Integer.parseInt(str);
		} catch (Exception ex) {
			Log.e("ERRO_PARSE_INTEGER", "Erro ao tentar fazer o parse para inteiro: " + str);
		}
		
		return retorno;
		
	}
	
	public static String writeFileFromBase64(String file, String base64Str) {
		String status = null;
		
		File f  = new File(file);
		// An existing regular file is never overwritten. A path that is a directory is not
		// reported as EXISTENTE, and the stream opening fails into ERRO.
		if (f.exists() && f.isFile()) {
			status = WRITE_STATUS_EXISTENTE;
		} else {		
		
			try {	
				// Decoded before the file is created, and a failed write removes the partial
				// file, so an error leaves no file that a later call would take as existing.
				byte[] bytes = Base64.decode(base64Str, Base64.NO_WRAP);
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));
				try {
					bos.write(bytes, 0 , bytes.length);
				} finally {
					// Closing in finally releases the stream even when write throws, and that
					// exception still reaches the outer catch.
					bos.close();
				}
		        status = WRITE_STATUS_OK;
			} catch (Exception e) {			
				e.printStackTrace();
				f.delete();
				status = WRITE_STATUS_ERRO;
			}
		}
		return status;
	}
	
	public static String readFileBase64(String file) {
		// Null when the file cannot be read, as readFileBytes returns.
		byte[] bytes = readFileBytes(file);
		// NO_WRAP yields a single unbroken line, the same flag writeFileFromBase64 decodes with.
		return bytes == null ? null : Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
	
	public static byte[] readFileBytes(String file) {		
		byte[] bytes = null;	
		File f = new File(file);
		// The buffer is sized from the length before opening. readFully must fill it exactly, so a
		// file that turns out shorter raises an EOFException, which is an IOException, and yields
		// null.
		bytes = new byte[(int) f.length()];
	    try {
	    	BufferedInputStream buf = new BufferedInputStream(new FileInputStream(f));
			DataInputStream dis = new DataInputStream(buf);
			dis.readFully(bytes);
			buf.close();
		} catch (FileNotFoundException e) {
			Log.e("ERRO", "Erro ao ler arquivo: " + file, e);	
			bytes = null;
		} catch (IOException e) {
			Log.e("ERRO", "Erro ao ler arquivo: " + file, e);
			bytes = null;
		}
	    return bytes;
	}
	
	public static File getFotosAnimaisFolder(Context ctx) {
		return ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES);		
	}
	
	public static String getFotosAnimaisFolderPath(Context ctx) {	
		File f = getFotosAnimaisFolder(ctx);
		// The trailing slash lets callers append a bare file name, as getFotoAnimalPath does.
		return f.getAbsolutePath() + "/";
	}
	
	public static String getFotoAnimalPath(Context ctx, FotoAnimal fotoAnimal, boolean thumb) {
		String path = Util.getFotosAnimaisFolderPath(ctx);
		if (thumb) {
			path += fotoAnimal.getFotNomeArquivoThumb();
		} else {
			path += fotoAnimal.getFotNomeArquivo();
		}
		return path; 
	}
	
	public static boolean existeArquivo(String pathFull) {
		File f  = new File(pathFull);
		// Returns false for directories as well as for missing paths.
		return (f.exists() && f.isFile()); 
	}
	
	public static String animalIds(List<Animal> listAnimal) {
		 // Identifiers are joined with "; " and no trailing separator. A1 and B2 give "A1; B2",
		 // and an empty list gives "".
		 StringBuffer ids = new StringBuffer();
		 int cont = 0;
		 for (Animal animal : listAnimal) {
			 if (cont != 0) {
				 ids.append("; ");
			 }
			 ids.append(animal.getIdentificacao());
			 cont++;
		 }
		return ids.toString(); 
	}
	
	public static int animalQtTotal(List<Animal> listAnimal) {
		 int cont = 0;
		 for (Animal animal : listAnimal) {
			 // The per-animal quantities are summed, so animals holding 3 and 5 give 8.
			 cont += animal.getQuantidade();
		 }
		return cont; 
	}

}
