/*
 * Turns info text into one byte per character. The text is upper-cased first. Every upper-case
 * Cyrillic letter from U+0410 to U+042F is replaced by a byte from a fixed table, and every other
 * character is narrowed to its low 8 bits. The constructor fills the table once, and
 * convertInfotext only reads it, so one instance can convert many texts.
 */
package Model.Utilities.CharConverter;

import View.LoggerControl.InfoWriter.AzInfoTextConverterInterface;

import java.util.HashMap;

public class KyrillicInfoTextConverter implements AzInfoTextConverterInterface{
	
	/**
	 * The constants name all 32 upper-case Cyrillic code points, U+0410 to U+042F, that get their
	 * own byte. Lower-case letters need no entries because the input is upper-cased before lookup.
	 */
	private static final char EF='\u0424';
	
	private static final char I='\u0418';
	
	private static final char ES='\u0421';
	
	private static final char VE='\u0412';
	
	private static final char U='\u0423';
	
	private static final char A='\u0410';
	
	private static final char PE='\u041F';
	
	private static final char ER='\u0420';
	
	private static final char SHA='\u0428';
	
	private static final char O='\u041E';
	
	private static final char EI='\u041B';
	
	private static final char DE='\u0414';
	
	//Char 1068
	private static final char WEICH='\u042C';
	
	private static final char TE='\u0422';
	
	private static final char SHCHA='\u0429';
	
	private static final char ZE='\u0417';
	
	private static final char I2='\u0419';//Same byte as I
	
	private static final char KA='\u041A';
	
	private static final char YERU='\u042B';
	
	private static final char IE='\u0415';
	
	private static final char GEHE='\u0413';
	
	private static final char EM='\u041C';
	
	private static final char TSE='\u0426';
	
	private static final char CHE='\u0427';
	
	private static final char YA='\u042F';
	
	private static final char EN='\u041D';
	
	private static final char E='\u042D';
	
	private static final char ZHE='\u0416';
	
	private static final char HA='\u0425';
	
	private static final char HART='\u042A';
	
	private static final char YU='\u042E';
	
	private static final char BE='\u0411';

	/**
	 * Key is a Cyrillic capital and value is the byte written in its place. Only crateLetterMap
	 * puts entries, and only the constructor calls it, so the map does not change after
	 * construction.
	 */
	private HashMap <Character,Byte> letterMap;
	
	public KyrillicInfoTextConverter(){
		// The map must exist before convertInfotext runs, because that method uses letterMap
		// without a null check.
		crateLetterMap();
	}
	
	private void crateLetterMap(){
		// The null check creates the map on a fresh instance, with an initial capacity of 32, the
		// same as the number of keys put below.
		if(this.letterMap==null)	letterMap=new HashMap <Character,Byte>(32);
		
		letterMap.put(new Character(EF), new Byte((byte)'È'));
		letterMap.put(new Character(I), new Byte((byte)'É'));
		letterMap.put(new Character(ES), new Byte((byte)'Ê'));
		letterMap.put(new Character(VE), new Byte((byte)'Ë'));
		letterMap.put(new Character(U), new Byte((byte)'Ì'));
		letterMap.put(new Character(A), new Byte((byte)'Í'));
		letterMap.put(new Character(PE), new Byte((byte)'Î'));
		letterMap.put(new Character(ER), new Byte((byte)'Ï'));
		letterMap.put(new Character(SHA), new Byte((byte)'Ð'));
		letterMap.put(new Character(O), new Byte((byte)'Ñ'));
		letterMap.put(new Character(EI), new Byte((byte)'Ò'));
		letterMap.put(new Character(DE), new Byte((byte)'Ó'));
		letterMap.put(new Character(WEICH),new Byte((byte)'Ô'));
		letterMap.put(new Character(TE),new Byte((byte)'Õ'));
		letterMap.put(new Character(SHCHA),new Byte((byte)'Ö'));
		letterMap.put(new Character(ZE),new Byte((byte)'×'));
		letterMap.put(new Character(I2),new Byte((byte)'É'));
		letterMap.put(new Character(KA),new Byte((byte)'Ù'));
		letterMap.put(new Character(YERU),new Byte((byte)'Ú'));
		letterMap.put(new Character(IE),new Byte((byte)'Û'));
		letterMap.put(new Character(GEHE),new Byte((byte)'Ü'));
		letterMap.put(new Character(EM),new Byte((byte)'Ý'));
		letterMap.put(new Character(TSE),new Byte((byte)'Þ'));
		letterMap.put(new Character(CHE),new Byte((byte)'ß'));
		letterMap.put(new Character(YA),new Byte((byte)'à'));
		letterMap.put(new Character(EN),new Byte((byte)'á'));
		letterMap.put(new Character(E),new Byte((byte)'â'));
		letterMap.put(new Character(ZHE),new Byte((byte)'ã'));
		letterMap.put(new Character(HA),new Byte((byte)'ä'));
		letterMap.put(new Character(HART),new Byte((byte)'å'));
		letterMap.put(new Character(YU),new Byte((byte)'æ'));
		letterMap.put(new Character(BE),new Byte((byte)'ç'));
	}

	@Override
	public byte[] convertInfotext(String infotext) {
		byte data [] ;
		// toUpperCase uses the default locale, so lower-case Cyrillic input is matched by the
		// upper-case keys. A null infotext throws NullPointerException here.
		String source=infotext.toUpperCase();
		// The array is sized from the upper-cased text, which can be longer than the input (German
		// ß becomes SS), so the output length follows source, not infotext.
		data=new byte[source.length()];
		for(int i=0;i<source.length();i++){
			char s=source.charAt(i);
			if(this.letterMap.containsKey(new Character(s))){
				data[i]=this.letterMap.get(new Character(s)).byteValue();
			}else{
				// Characters not in the map keep only their low 8 bits. ASCII passes through
				// unchanged, while a capital with no entry, such as U+0401, becomes byte 0x01.
				data[i]=(byte)s;
			}
		}
		return data;
	}


}
