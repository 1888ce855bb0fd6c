/*
 * Upper-cases info text and writes one byte per character. The four Turkish capitals Ç, Ğ, Ş and İ
 * are replaced by their plain ASCII base letters from a map filled once in the constructor, and
 * every other character is narrowed to its low 8 bits.
 */
package Model.Utilities.CharConverter;

import View.LoggerControl.InfoWriter.AzInfoTextConverterInterface;

import java.util.HashMap;

public class TuerkishInfoTextConverter implements AzInfoTextConverterInterface{
	
	private static final char TCH='Ç';
	
	private static final char G_WEICH='Ğ';
	
	private static final char SCH='Ş';
	
	private static final char I_DOT='İ';
	
	private HashMap <Character,Byte> letterMap;
	

	
	public TuerkishInfoTextConverter(){
		crateLetterMap();
	}
	
	private void crateLetterMap(){
		if(this.letterMap==null)	letterMap=new HashMap <Character,Byte>(4);
		
		this.letterMap.put(new Character(TCH), new Byte((byte)'C'));
		this.letterMap.put(new Character(G_WEICH), new Byte((byte)'G'));
		this.letterMap.put(new Character(I_DOT), new Byte((byte)'I'));
		this.letterMap.put(new Character(SCH), new Byte((byte)'S'));

	}

	@Override
	public byte[] convertInfotext(String infotext) {
		byte data [] ;
		// With a Turkish default locale, toUpperCase turns a lower-case i into İ, which the map
		// then turns into I.
		String source=infotext.toUpperCase();
		data=new byte[source.length()];
		for(int i=0;i<source.length();i++){
			char s=source.charAt(i);
			if(this.letterMap.containsKey(new Character(s))){
				data[i]=this.letterMap.get(new Character(s)).byteValue();
			}else{
				// Unmapped letters such as Ü and Ö lie at or below U+00FF, so the cast keeps their
				// code as an unsigned byte value.
				data[i]=(byte)s;
			}
		}
		return data;
	}

}
