/*
 * Builds small lookup tables from enum constants in PlateCommonDefinitions, as temporary tables
 * that last only for the session of the given connection. Each method asks AL.tempTableExists
 * about its own table and returns when that call does not throw. Only when it throws with the
 * message "Temp tabela ne postoji" does the method build one script: a CREATE TEMP TABLE plus one
 * INSERT per enum constant. That script goes to a single AL.executeUpdate call and is committed.
 * The methods share no state, so they can be called in any order.
 */
package org.norverio.library;

import java.sql.Connection;

public class CreateTempTables
{
	/**
	 * Table names, one per method; each name is used in that method's existence check, its CREATE
	 * and every one of its INSERTs.
	 */
	public static final String SIFRE_RADNO_VREME = "sifre_radno_vreme_enum", SIFRE_INVALIDNOST = "invalidnost_enum",
			SIFRE_DOPRINOSI_RADNIK = "sifre_doprinosi_radnik_enum", SIFRE_DOPRINOSI_POSLODAVAC = "sifre_doprinosi_poslodavac_enum",
			SIFRE_GRUPA_OLAKSICA = "sifre_grupa_olaksica_enum", SIFRE_DOPRINOSI_USLOVI = "sifre_doprinosi_uslovi_enum",
			OBRACUNI_ZA_PROSEK_NAKNADE = "obracuni_za_prosek_naknade_enum";

	/**
	 * Fills sifre_radno_vreme_enum with one row per SifreRadnoVremeEnum constant, copying five
	 * boolean flags; aktivan and vazeci keep their DEFAULT true.
	 */
	public static void sifreRadnoVremeEnum(Connection conn) throws Exception
	{
		try
		{
			// A table that exists is shown by this call returning normally; a missing table is
			// shown only by the exception handled below.
			AL.tempTableExists(conn, SIFRE_RADNO_VREME);
		} catch (Exception ex)
		{
			// Only that message, compared without regard to case, leads to creation; a null
			// message or any other text ends the method without telling the caller.
			if (ex.getMessage() == null || !ex.getMessage().equalsIgnoreCase("Temp tabela ne postoji"))
			{
				return;
			}

			String sqlcmd = String.format("CREATE TEMP TABLE %s ( \n  id serial, \n  sifra varchar, \n  naziv varchar, \n  naknada boolean, \n  bolovanje boolean, \n  redovan_rad boolean, \n  zbir boolean, \n  imasati boolean, \n  aktivan boolean DEFAULT true, \n  vazeci boolean DEFAULT true \n); \n", SIFRE_RADNO_VREME);

			for (PlateCommonDefinitions.SifreRadnoVremeEnum sdre : PlateCommonDefinitions.SifreRadnoVremeEnum.values())
			{
				// One INSERT per constant in values() order, so in the fresh table the serial ids
				// follow declaration order from 1. Two constants give a script of one CREATE and
				// two INSERTs; an enum with no constants gives just the CREATE.
				sqlcmd = sqlcmd + String.format("INSERT INTO %s (sifra, naziv, naknada, bolovanje, redovan_rad, zbir, imasati) \nVALUES( '"
						+ sdre.getSifra() + "', '" + sdre.getNaziv() + "', " + String.valueOf(sdre.isNaknada()) + ", "
						+ String.valueOf(sdre.isBolovanje()) + ", " + String.valueOf(sdre.isRedovanRad()) + ", "
						+ String.valueOf(sdre.isZbirniPrikaz()) + ", " + String.valueOf(sdre.isImaSati()) + "); \n",
						SIFRE_RADNO_VREME);
			}

			// Discards any uncommitted work on this connection, so no transaction is open:
			// Connection.setReadOnly may not be called during a transaction, and the commit below
			// then covers only this script.
			conn.rollback();

			if (conn.isReadOnly())
			{
				conn.setReadOnly(false);

				try
				{
					AL.executeUpdate(conn, sqlcmd);
				} catch (Exception e)
				{
					throw e;
				} finally
				{
					// Runs in finally, so even after a failed script the connection is committed
					// and made read-only again before the exception propagates.
					conn.commit();
					conn.setReadOnly(true);
				}
			} else
			{
				// On a writable connection a failing script throws before this commit, so nothing
				// is committed.
				AL.executeUpdate(conn, sqlcmd);
				conn.commit();
			}
		}
	}

	/**
	 * Same steps as sifreRadnoVremeEnum, with only sifra and naziv taken from
	 * SifreGrupaOlaksicaEnum.
	 */
	public static void sifreGrupaOlaksicaEnum(Connection conn) throws Exception
	{
		try
		{
			AL.tempTableExists(conn, SIFRE_GRUPA_OLAKSICA);
		} catch (Exception ex)
		{
			if (ex.getMessage() == null || !ex.getMessage().equalsIgnoreCase("Temp tabela ne postoji"))
			{
				return;
			}

			String sqlcmd = String.format("CREATE TEMP TABLE %s ( "
					+ "  id serial, "
					+ "  sifra varchar, "
					+ "  naziv varchar,"
					+ "  aktivan boolean DEFAULT true, "
					+ "  vazeci boolean DEFAULT true "
					+ "); ", SIFRE_GRUPA_OLAKSICA);

			for (PlateCommonDefinitions.SifreGrupaOlaksicaEnum sdre : PlateCommonDefinitions.SifreGrupaOlaksicaEnum.values())
			{
				sqlcmd = sqlcmd + String.format("INSERT INTO %s (sifra, naziv) VALUES( '"
						+ sdre.getSifra() + "', '" + sdre.getNaziv() + "'); ", SIFRE_GRUPA_OLAKSICA);
			}

			conn.rollback();

			if (conn.isReadOnly())
			{
				conn.setReadOnly(false);

				try
				{
					AL.executeUpdate(conn, sqlcmd);
				} catch (Exception e)
				{
					throw e;
				} finally
				{
					conn.commit();
					conn.setReadOnly(true);
				}
			} else
			{
				AL.executeUpdate(conn, sqlcmd);
				conn.commit();
			}
		}
	}

	/**
	 * Same steps; getNaziv() of each SifreIvalidnostEnum constant goes into the vrsta_invalidnosti
	 * column.
	 */
	public static void sifreInvalidnostEnum(Connection conn) throws Exception
	{
		try
		{
			AL.tempTableExists(conn, SIFRE_INVALIDNOST);
		} catch (Exception ex)
		{
			if (ex.getMessage() == null || !ex.getMessage().equalsIgnoreCase("Temp tabela ne postoji"))
			{
				return;
			}

			String sqlcmd = String.format("CREATE TEMP TABLE %s ( "
					+ "  id serial, "
					+ "  sifra varchar, "
					+ "  vrsta_invalidnosti varchar,"
					+ "  aktivan boolean DEFAULT true, "
					+ "  vazeci boolean DEFAULT true "
					+ "); ", SIFRE_INVALIDNOST);

			for (PlateCommonDefinitions.SifreIvalidnostEnum sdre : PlateCommonDefinitions.SifreIvalidnostEnum.values())
			{
				sqlcmd = sqlcmd + String.format("INSERT INTO %s (sifra, vrsta_invalidnosti) VALUES( '"
						+ sdre.getSifra() + "', '" + sdre.getNaziv() + "'); ", SIFRE_INVALIDNOST);
			}

			conn.rollback();

			if (conn.isReadOnly())
			{
				conn.setReadOnly(false);

				try
				{
					AL.executeUpdate(conn, sqlcmd);
				} catch (Exception e)
				{
					throw e;
				} finally
				{
					conn.commit();
					conn.setReadOnly(true);
				}
			} else
			{
				AL.executeUpdate(conn, sqlcmd);
				conn.commit();
			}
		}
	}

	/**
	 * Same steps, filled from SifreDoprinosaRadnikEnum.
	 */
	public static void sifreDoprinosiRadnikEnum(Connection conn) throws Exception
	{
		try
		{
			AL.tempTableExists(conn, SIFRE_DOPRINOSI_RADNIK);
		} catch (Exception ex)
		{
			if (ex.getMessage() == null || !ex.getMessage().equalsIgnoreCase("Temp tabela ne postoji"))
			{
				return;
			}

			String sqlcmd = String.format("CREATE TEMP TABLE %s ( \n  id serial, \n  sifra varchar, \n  naziv varchar,\n  aktivan boolean DEFAULT true, \n  vazeci boolean DEFAULT true \n); \n", SIFRE_DOPRINOSI_RADNIK);

			for (PlateCommonDefinitions.SifreDoprinosaRadnikEnum sdre : PlateCommonDefinitions.SifreDoprinosaRadnikEnum.values())
			{
				sqlcmd = sqlcmd + String.format("INSERT INTO %s (sifra, naziv) \nVALUES( '"
						+ sdre.getSifra() + "', '" + sdre.getNaziv() + "'); \n", SIFRE_DOPRINOSI_RADNIK);
			}

			conn.rollback();

			if (conn.isReadOnly())
			{
				conn.setReadOnly(false);

				try
				{
					AL.executeUpdate(conn, sqlcmd);
				} catch (Exception e)
				{
					throw e;
				} finally
				{
					conn.commit();
					conn.setReadOnly(true);
				}
			} else
			{
				AL.executeUpdate(conn, sqlcmd);
				conn.commit();
			}
		}
	}

	/**
	 * Same steps, filled from SifreDoprinosaPoslodavacEnum.
	 */
	public static void sifreDoprinosiPoslodavacEnum(Connection conn) throws Exception
	{
		try
		{
			AL.tempTableExists(conn, SIFRE_DOPRINOSI_POSLODAVAC);
		} catch (Exception ex)
		{
			if (ex.getMessage() == null || !ex.getMessage().equalsIgnoreCase("Temp tabela ne postoji"))
			{
				return;
			}

			String sqlcmd = String.format("CREATE TEMP TABLE %s ( \n  id serial, \n  sifra varchar, \n  naziv varchar,\n  aktivan boolean DEFAULT true, \n  vazeci boolean DEFAULT true \n); \n", SIFRE_DOPRINOSI_POSLODAVAC);

			for (PlateCommonDefinitions.SifreDoprinosaPoslodavacEnum sdre : PlateCommonDefinitions.SifreDoprinosaPoslodavacEnum.values())
			{
				sqlcmd = sqlcmd + String.format("INSERT INTO %s (sifra, naziv) \nVALUES( '"
						+ sdre.getSifra() + "', '" + sdre.getNaziv() + "'); \n", SIFRE_DOPRINOSI_POSLODAVAC);
			}

			conn.rollback();

			if (conn.isReadOnly())
			{
				conn.setReadOnly(false);

				try
				{
					AL.executeUpdate(conn, sqlcmd);
				} catch (Exception e)
				{
					throw e;
				} finally
				{
					conn.commit();
					conn.setReadOnly(true);
				}
			} else
			{
				AL.executeUpdate(conn, sqlcmd);
				conn.commit();
			}
		}
	}

	public static void sifreDoprinosiUsloviEnum(Connection conn) throws Exception
	{
		try
		{
			AL.tempTableExists(conn, SIFRE_DOPRINOSI_USLOVI);
		} catch (Exception ex)
		{
			if (ex.getMessage() == null || !ex.getMessage().equalsIgnoreCase("Temp tabela ne postoji"))
			{
				return;
			}

			String sqlcmd = String.format("CREATE TEMP TABLE %s ( \n  id serial, \n  sifra varchar, \n  naziv varchar,\n  aktivan boolean DEFAULT true, \n  vazeci boolean DEFAULT true \n); \n", SIFRE_DOPRINOSI_USLOVI);

			// SifreDoprinosaPoslodavacEnum rows go in first and take the lowest ids;
			// SifreDoprinosaRadnikEnum rows follow. A sifra present in both enums appears twice,
			// since sifra has no unique constraint.
			for (PlateCommonDefinitions.SifreDoprinosaPoslodavacEnum sdre : PlateCommonDefinitions.SifreDoprinosaPoslodavacEnum.values())
			{
				sqlcmd = sqlcmd + String.format("INSERT INTO %s (sifra, naziv) \nVALUES ('"
						+ sdre.getSifra() + "', '" + sdre.getNaziv() + "'); \n", SIFRE_DOPRINOSI_USLOVI);
			}

			for (PlateCommonDefinitions.SifreDoprinosaRadnikEnum sdre : PlateCommonDefinitions.SifreDoprinosaRadnikEnum.values())
			{
				sqlcmd = sqlcmd + String.format("INSERT INTO %s (sifra, naziv) \nVALUES ('"
						+ sdre.getSifra() + "', '" + sdre.getNaziv() + "'); \n", SIFRE_DOPRINOSI_USLOVI);
			}

			conn.rollback();

			if (conn.isReadOnly())
			{
				conn.setReadOnly(false);

				try
				{
					AL.executeUpdate(conn, sqlcmd);
				} catch (Exception e)
				{
					throw e;
				} finally
				{
					conn.commit();
					conn.setReadOnly(true);
				}
			} else
			{
				AL.executeUpdate(conn, sqlcmd);
				conn.commit();
			}
		}
	}

	/**
	 * Same steps; this table has no aktivan or vazeci columns and holds a month count and a start
	 * date.
	 */
	public static void obracuniZaProsekNaknadeEnum(Connection conn) throws Exception
	{
		try
		{
			AL.tempTableExists(conn, OBRACUNI_ZA_PROSEK_NAKNADE);
		} catch (Exception ex)
		{
			if (ex.getMessage() == null || !ex.getMessage().equalsIgnoreCase("Temp tabela ne postoji"))
			{
				return;
			}

			String sqlcmd = String.format("CREATE TEMP TABLE %s (  "
					+ " id serial, "
					+ "  sifra varchar, "
					+ "  br_meseci integer, "
					+ "  vazi_od date "
					+ "); ", OBRACUNI_ZA_PROSEK_NAKNADE);

			for (PlateCommonDefinitions.ObracuniZaProsekNaknadeEnum sdre : PlateCommonDefinitions.ObracuniZaProsekNaknadeEnum.values())
			{
				// getBrMes() is written unquoted as a number, while getDatumOd() is quoted, so its
				// text must be readable by the database as a date.
				sqlcmd = sqlcmd + String.format("INSERT INTO %s (sifra, br_meseci, vazi_od) VALUES( '"
						+ sdre.getSifra() + "', " + sdre.getBrMes() + ", '" + sdre.getDatumOd() + "'); ", OBRACUNI_ZA_PROSEK_NAKNADE);
			}

			conn.rollback();

			if (conn.isReadOnly())
			{
				conn.setReadOnly(false);

				try
				{
					AL.executeUpdate(conn, sqlcmd);
				} catch (Exception e)
				{
					throw e;
				} finally
				{
					conn.commit();
					conn.setReadOnly(true);
				}
			} else
			{
				AL.executeUpdate(conn, sqlcmd);
				conn.commit();
			}
		}
	}
}
