package com.fenrovik.meta;

/**
 * NOT_NULL is modelled as a constraint kind, alongside the two key kinds.
 */
public enum ConstraintType
{
	/**
	 * Constraint is a foreign key constraint.
	 */
	FOREIGN_KEY,
	/**
	 * Constraint is a primary key constraint.
	 */
	PRIMARY_KEY,
	/**
	 * Column must be NOT NULL 
	 */
	NOT_NULL; 
}
