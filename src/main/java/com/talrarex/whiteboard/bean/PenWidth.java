/*
 * Five pen width grades, GRADE1 to GRADE5, with ordinals 0 to 4.
 */
package com.talrarex.whiteboard.bean;

public enum PenWidth {
	GRADE1,
	GRADE2,
	GRADE3,
	GRADE4,
	GRADE5,
	;
}
