/*
 * Creates the incremental metadata server for a connection, accepting only EXASolution-type access
 * objects.
 */
package com.fenrovik.meta.exasolutionInc;

import com.fenrovik.connectionpool.ExtDBAccess;
import com.fenrovik.connectionpool.exasolution.ExtEXAAccess;
import com.fenrovik.jdbc.ConnectionException;
import com.fenrovik.meta.MetaInformationFactory;
import com.fenrovik.meta.WrongConnectionTypeException;

public class EXASolutionIncMetaInformationFactory implements MetaInformationFactory {

		@Override
		public EXASolutionIncMetaInformationServer getMetaInformationServer(ExtDBAccess access) throws WrongConnectionTypeException, ConnectionException {
			// Any other access type is rejected with WrongConnectionTypeException, so the cast
			// below cannot fail.
			if(!(access instanceof ExtEXAAccess))
				throw new WrongConnectionTypeException();
			return new EXASolutionIncMetaInformationServer((ExtEXAAccess) access);
		}

	}
