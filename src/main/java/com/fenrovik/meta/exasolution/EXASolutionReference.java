/*
 * Holds the chain of names that locates a metadata object and prints it as a dotted identifier,
 * quoting each part where needed. Equality and hashing are element-wise and case-sensitive.
 */
package com.fenrovik.meta.exasolution;

import java.util.Arrays;

public class EXASolutionReference {

	final String[] reference;

	public EXASolutionReference(String ... reference){
		// The array is stored as given, so later changes to the caller's array show through.
		this.reference = reference;
	}

	@Override
	public String toString() {
		StringBuilder res = new StringBuilder();
		for(int i=0;i<reference.length-1;i++){
			res.append(IdentifierUtils.quoteIfNeccessary(reference[i])+".");
		}
		res.append(IdentifierUtils.quoteIfNeccessary(reference[reference.length-1]));
		return res.toString();
	}

	@Override
	public boolean equals(Object object) {
		if(!(object instanceof EXASolutionReference)){
			return false;
		}
		EXASolutionReference ref = (EXASolutionReference)object;
		if(reference.length!=ref.reference.length){
			return false;
		}
		for(int i=0;i<reference.length;i++){
			if(!reference[i].equals(ref.reference[i])){
				return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(reference);
	}

}
