/*
 * Creates a new metadata server on each call by casting the generic access to ExtEXAAccess. Any
 * other ExtDBAccess type fails with ClassCastException.
 */
package com.fenrovik.meta.exasolution;

import com.fenrovik.connectionpool.ExtDBAccess;
import com.fenrovik.connectionpool.exasolution.ExtEXAAccess;
import com.fenrovik.meta.MetaInformationFactory;

public class EXASolutionMetaInformationFactory implements
		MetaInformationFactory {

	public EXASolutionMetaInformationFactory() {
	}

	@Override
	public EXASolutionMetaInformationServer getMetaInformationServer(
			ExtDBAccess access) {
		return new EXASolutionMetaInformationServer((ExtEXAAccess) access);
	}

}
