/*
 * A linear congruential generator: each call advances seed by multiplying, adding and taking the
 * modulus, returns seed over the modulus, and randomInt scales and rounds that value.
 */
package org.norverio.library;

public class NorverioRandomizer {
	static final int MODULUS = 233280;
	static final int MULTIPLIER = 9301;
	static final int INCREMENT = 49297;
	int seed = 1;

	
	public NorverioRandomizer(int seed) {
		this.seed = seed;
	}
	
	public float randomFloat() {
		seed = (seed * MULTIPLIER + INCREMENT) % MODULUS;
		return Math.abs(((float) seed / MODULUS)); // scale to [0, 1[
	}
	
	public int randomInt(int max) {
		return Math.round(max * randomFloat());
	}
}
