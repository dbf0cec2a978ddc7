/*
 * Spells a non-negative int as uppercase Serbian number words run together with no spaces, working
 * from the billions group down through millions and thousands to the units. Each group below a
 * thousand is built from the word table, then followed by its scale word in the form the group's
 * value needs, and its value is taken off the number before the next group. Zero or a negative
 * number gives an empty string.
 */
package org.norverio.library;

public class NorverioSlovima {

    /**
     * Index 0 is empty so a zero digit adds nothing. Indexes 1 to 20 are those numbers, 20 to 27
     * also serve as the tens (tens digit + 18), and 28 to 36 are the hundreds (hundreds digit +
     * 27).
     */
    static String AC[] = { "", "JEDAN", "DVA", "TRI", "ČETIRI", "PET", "ŠEST", "SEDAM", "OSAM", "DEVET", "DESET",
	    "JEDANAEST", "DVANAEST", "TRINAEST", "ČETRNAEST", "PETNAEST", "ŠESNAEST", "SEDAMNAEST", "OSAMNAEST",
	    "DEVETNAEST", "DVADESET", "TRIDESET", "ČETRDESET", "PEDESET", "ŠESDESET", "SEDAMDESET", "OSAMDESET",
	    "DEVEDESET", "STO", "DVESTA", "TRISTA", "ČETRISTO", "PETSTO", "ŠESTO", "SEDAMSTO", "OSAMSTO", "DEVETSTO" };

    public static String pretvori(int _broj) {
	int nnumber = _broj, nfract1, nfract2;
	int i, nExp = 0, nfract3;
	String cnumber, nn;
	double Temp;

	cnumber = "";
	nExp = 3;
	for (i = 1; i < 5; i++) {
	    Temp = nnumber / Math.pow(1000, nExp);
	    nfract1 = (int) Temp;
	    if (nfract1 > 0) {
		nfract2 = nfract1;
		if (nfract2 > 99) {
		    Temp = nfract2 / 100;
		    nfract3 = (int) Temp;
		    nfract2 = nfract2 - (nfract3 * 100);
		    if (nfract3 == 1)
			cnumber = cnumber + "STO";
		    else
			cnumber = cnumber + AC[nfract3 + 27];
		}
		if (nfract2 <= 20)
		    cnumber = cnumber + AC[nfract2];
		else {
		    Temp = nfract2 / 10;
		    nfract3 = (int) Temp;
		    cnumber = cnumber + AC[nfract3 + 18];
		    nfract2 = nfract2 - (nfract3 * 10);
		    cnumber = cnumber + AC[nfract2];

		}

		nn = String.valueOf(nfract1);
		nn = nn.substring(nn.length() - 1, nn.length());
		switch (nExp) {
		case 1: // tisućica
		    // Groups ending in 11 to 19 map to 0 and take "HILJADA". Otherwise a final 1 trims the
		    // five letters of "JEDAN" to make "HILJADU", and a final 2 trims "DVA" to make
		    // "DVEHILJADE".
		    switch (nfract1 % 100 / 10 == 1 ? 0 : Integer.parseInt(nn)) {
		    case 1:
			cnumber = cnumber.substring(0, cnumber.length() - 5);
			cnumber += "HILJADU";
			break;
		    case 2:
			cnumber = cnumber.substring(0, cnumber.length() - 3);
			cnumber += "DVEHILJADE";
			break;
		    case 3:
		    case 4:
		    case 5:
			cnumber += "HILJADA";
			break;
		    default:
			cnumber += "HILJADA";
			break;
		    }
		    break;
		case 2: // milioni
		    if (nfract1 == 1) {
			cnumber = cnumber.substring(0, cnumber.length() - 5);
			cnumber += "MILION";
		    } else
			cnumber += "MILIONA";
		    break;
		case 3:
		    switch (nfract1) {
		    case 1:
			cnumber = cnumber.substring(0, cnumber.length() - 5);
			cnumber += "MILIJARDU";
			break;
		    case 2:
			cnumber = cnumber.substring(0, cnumber.length() - 3);
			cnumber += "DVEMILIJARDE";
			break;
		    case 3:
		    case 4:
			cnumber += "MILIJARDE";
			break;
		    default:
			cnumber += "MILIJARDI";
			break;
		    }
		    break;
		}
		// Example, 2021: the thousands group 2 gives "DVEHILJADE" and leaves 21, and the units
		// pass adds "DVADESETJEDAN".
		nnumber -= Math.pow(1000, nExp) * nfract1;
	    }
	    nExp--;
	}
	return cnumber;
    }
}
