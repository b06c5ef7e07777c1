package com.fenrovik.meta.exasolutionInc;

import com.fenrovik.meta.exasolution.EXASolutionDatabaseStructure;

public class EXASolutionIncDatabaseStructure extends EXASolutionDatabaseStructure {
}
