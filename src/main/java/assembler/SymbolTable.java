/*
 * Maps label names to addresses for the assembler. insert rejects any name already present, and
 * find throws for an unknown name. find returns a copy, so callers cannot change a stored address.
 */
package assembler;

import common.Word;

import java.util.Hashtable;

/**
 * Hash table to hold symbols for the Retro52V2 assembler.
 *
 */

public class SymbolTable extends Hashtable<String, Word> {
	private static final long serialVersionUID = 5016978274359806830L;

	public void insert(String key, Word value) throws AssemblerException {
		Word currentValue = get(key);
		if (currentValue != null) {
			throw new AssemblerException(AssemblerException.SYMBOL_TABLE_DUPLICATE, key, 0);
		}
		put(key, value);
	}
	
	public Word find(String key) throws AssemblerException {
		Word currentValue = get(key);
		if (currentValue == null) {
			throw new AssemblerException(AssemblerException.SYMBOL_TABLE_NOTFOUND, key, 0);
		}
		return new Word(currentValue);
	}
}
