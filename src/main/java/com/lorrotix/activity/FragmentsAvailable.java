/*
 * Four constants naming the bottom-bar slots, BOTTOM_1 to BOTTOM_4.
 */
package com.lorrotix.activity;

public enum FragmentsAvailable {
	BOTTOM_1, BOTTOM_2, BOTTOM_3, BOTTOM_4
}
