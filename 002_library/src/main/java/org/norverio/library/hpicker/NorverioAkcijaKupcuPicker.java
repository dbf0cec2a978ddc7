/*
 * Panel with a combo that lists one customer's promotions as four date columns from the customer
 * contract table. init builds the combo with the inner SQL builder, but only when task data is
 * given. The builder reads the kupac field each time it makes a query, so setKupac can be called
 * before or after init. The text typed in the combo is not used in the query.
 */
package org.norverio.library.hpicker;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Vector;

import org.norverio.library.NorverioComboBoxPanel;
import org.norverio.library.NorverioHierarchyComboBox;
import org.norverio.library.NorverioHierarchyComboBoxSelect;
import org.norverio.library.NorverioTableHelper;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.entiteti.NorverioTabele;

public class NorverioAkcijaKupcuPicker extends NorverioComboBoxPanel{

	NorverioTaskData td;
	Connection conn;
	String kupac;
	
	/**
	 * Local combo box
	 */
	NorverioHierarchyComboBox comboBox;
		
	/**
	 * parents is list of parents (predecessors)
	 * 
	 */
	ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<NorverioHierarchyComboBox>();
	
	//----------------------------------------
	
	public void init(NorverioTaskData td) {
		// With null task data the combo is not built, and td and conn stay unset.
		if (td != null) {
			this.td = td;
			this.conn = td.getConn();

			comboBox = new NorverioHierarchyComboBox(parents, this,"Akcije", "Akcije kupca", this.conn,new AkcijeSQLSelect());
			this.setPopupSadrzaj(parents);
		}
	}

	public void setKupac(String kupac) {
		this.kupac = kupac;
	}
	class AkcijeSQLSelect extends NorverioHierarchyComboBoxSelect{
		/**
		 * Each row gives the promotion and delivery date ranges as DD.MM.YYYY. Only rows flagged
		 * aktivan, vazeci and akcija, with empty artikal and objekat and a matching kupac, are
		 * returned.
		 */
		String tmplJSON = "SELECT to_char(datum_akcije_od::date, 'DD.MM.YYYY'), to_char(datum_akcije_do::date, 'DD.MM.YYYY'), to_char(datum_isporuke_od::date, 'DD.MM.YYYY'), to_char(datum_isporuke_do::date, 'DD.MM.YYYY') "
				+ "FROM %s as uk "
				+ "WHERE uk.aktivan AND uk.vazeci AND uk.akcija AND uk.artikal='' AND uk.objekat='' AND uk.kupac='%s'";
		
		
		/* Construct SQL for the actions of the current customer
		 *  
		 * @see org.norverio.library.NorverioHierarchyComboBoxSelect#makeSQLCommand(java.lang.String)
		 */
		@Override
		public String makeSQLCommand(String selection) {
			
		// quotes in the customer code are doubled so they cannot end the SQL literal
		String safeKupac = kupac == null ? null : kupac.replace("'", "''");
		// The schema-qualified table name is built from td, so init must have stored it before any
		// query is made.
		String sql = String.format(tmplJSON, NorverioTableHelper.ATH.schemaTable(td,NorverioTabele.SCHEMA.UGOVOR_KUPAC),safeKupac);
		
		return sql;
		}

		@Override
		public boolean isOKSifra() {
			return true;
		}

		@Override
		public int setPosition(Vector<String> parts) {
			// Returns -1 whatever parts are given.
			return -1;
		}


	}

}
