/*
 * Fills a JasperReports main template from a data source that has one row per setReportArguments
 * call, each row carrying a sub-report data source and a parameter map. prepeareReport runs the
 * fill on a new thread, records the status, and signals listeners with reportId. getReportPanel
 * joins that thread and wraps the result in a JRViewer. The sub-report template stream, read from
 * the classpath or from a file, goes into map under SubreportTemplate. Calls must run in the order
 * arguments, prepeareReport, getReportPanel.
 */
package org.norverio.library;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JPanel;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;

import rachel.ResMan;
import rachel.loader.ClassResourceLoader;

public class NorverioReport {
	
	/**
	 * SUB_RESULT_SET and SUB_REPORT_PARAMETERS are the field names under which each data source
	 * row exposes its sub-report source and its parameter map.
	 */
	public static final String MAIN_RESULT_SET = "MainDataSource",
			SUB_RESULT_SET = "MyDataSource",
			SUB_REPORT_PARAMETERS = "SubreportMap";

	/**
	 * Static, so setLandscape and setPortrait change the template for every NorverioReport, including
	 * reports already built but not yet filled.
	 */
	static String MAIN_REPORT_TEMPLATE = "org/norverio/library/NorverioJRMainTemplate.jasper";
	static final String SUB_REPORT_KEY = "SubreportTemplate";

	/**
	 * Of these values, only REPORT_IDLE, REPORT_OK and REPORT_ERROR_JR_FILL are assigned in this
	 * class.
	 */
	public final static int REPORT_IDLE = -2, // report with no data yet present
			REPORT_READY = -1,
			REPORT_OK = 0,
			REPORT_ERROR_JR_FILL = 1,
			REPORT_ERROR_MISSING_TEMPLATE = 2;

	private int status = REPORT_IDLE;
	NorverioEvent signal = new NorverioEvent();

	ResultSet rs = null;
	HashMap<String, Object> map = new HashMap<String, Object>();
	/**
	 * Whichever template setter was called last decides whether the sub-report is read from the
	 * classpath or from a file.
	 */
	boolean prepeareFromClasspath = true;
	String reportTemplateClasspath = null, reportTemplateFilepath = null;

	public JasperPrint printObject =null;
	/**
	 * parameters and dataSources are index-aligned; setReportArguments appends one entry to each.
	 */
	ArrayList<HashMap> parameters = new ArrayList<HashMap>();
	ArrayList<JRDataSource> dataSources = new ArrayList<JRDataSource>();

	Thread reportCreator = null;
	Object reportId = null;

	public NorverioReport() {
	}
	

	public void setReportId(Object id) {
		this.reportId = id;
	}
	
	public int getReportStatus() {
		return status;
	}

	public Object getReportId() {
		return reportId;
	}

	public void setReportTemplateClasspath(String classpath) {
		this.reportTemplateClasspath = classpath;
		prepeareFromClasspath = true;
	}

	public void setReportTemplateFilepath(String filepath) {
		this.reportTemplateFilepath = filepath;
		prepeareFromClasspath = false;
	}

	private class ReportCreator implements Runnable {
		@Override
		public void run() {
			// ResMan is pointed at a class-based loader for NorverioReport before either template
			// is opened.
			ResMan.setResourceLoader(new ClassResourceLoader(NorverioReport.class));
			
			JRDataSource params = null;
			InputStream in = null , inReport=null;
			NorverioJRDataSource dataSource = new NorverioJRDataSource();
			// Each list becomes one column, so two setReportArguments calls give a data source
			// with two rows.
			dataSource.addColumn(SUB_RESULT_SET, dataSources.toArray());
			dataSource.addColumn(SUB_REPORT_PARAMETERS, parameters.toArray());

			if (prepeareFromClasspath) {
				inReport = ResMan.getInputStream(reportTemplateClasspath);
				map.put(SUB_REPORT_KEY, inReport);
				in = ResMan.getInputStream(MAIN_REPORT_TEMPLATE);
				
			}else{
				// If the file is missing, the trace is printed and neither stream is set, so the
				// fill then runs with no main template stream.
				try {
					inReport= new FileInputStream(reportTemplateFilepath);
					map.put(SUB_REPORT_KEY, inReport);
					in = ResMan.getInputStream(MAIN_REPORT_TEMPLATE);
				} catch (FileNotFoundException ex) {
					ex.printStackTrace();
				}
			}

			try {
				// status is set before signalling, so listeners that call getReportStatus see the
				// outcome.
				printObject = JasperFillManager.fillReport(in, map, dataSource);
				status = REPORT_OK;
				signal.signal(reportId); // successful creation - signal prepared

			} catch (JRException ex) {
				// printObject is not assigned on failure, so after a failed first fill
				// getReportPanel returns null.
				status = REPORT_ERROR_JR_FILL; // on error return null JPanel
				signal.signal(reportId);
				AL.logException(ex);
			}
		}
	}

	/**
	 * Each call starts a new fill thread, and getReportPanel joins only the most recent one.
	 */
	public void prepeareReport() {
		reportCreator = new Thread(new ReportCreator());
		reportCreator.start();
	}

	/**
	 * prepeareReport must have been called first, because reportCreator is null until then; the
	 * caller blocks until the fill ends.
	 */
	public JPanel getReportPanel() {
		if( reportCreator.isAlive()){
			try {
				reportCreator.join();
			} catch (InterruptedException  e) {
				AL.logException(e);
			}
		}

		if (printObject != null) {
			return new JRViewer(printObject);
		} else {
			return null;
		}
	}

	/**
	 * A null rs becomes an empty data source, so every call still adds one row.
	 */
	public void setReportArguments(HashMap<String, Object> reportMap, ResultSet rs) {

		addSource(rs);
		addParameters(reportMap);
	}

	
	public void setLandscape(){
		MAIN_REPORT_TEMPLATE = "org/norverio/library/NorverioJRMainTemplate_Landscape.jasper";
	}
	
	public void setPortrait(){
		MAIN_REPORT_TEMPLATE = "org/norverio/library/NorverioJRMainTemplate.jasper";
	}
	
	public void addSignalListener(NorverioSignalListener listener) {
		signal.addSignalListener(listener);
	}

	protected void addParameters(HashMap<String, Object> reportMap) {
		parameters.add(reportMap);
	}

	protected void addSource(ResultSet rs) {
		if (rs != null) {
			dataSources.add(new JRResultSetDataSource(rs));
		} else {
			dataSources.add(new JREmptyDataSource());
		}
	}

	/**
	 * A column-oriented source: next advances currow up to maxRowLength, and getFieldValue indexes
	 * the named column at currow.
	 */
	private class NorverioJRDataSource implements JRDataSource {
		HashMap<String, Object[]> columns;
		int currow = -1, maxRowLength = -1;
		boolean inBound = false;

		public NorverioJRDataSource() {
			columns = new HashMap<String, Object[]>();
		}

		public void addColumn(String columnName, Object[] column) {
			// inBound turns true once any column is non-empty; if both lists are empty,
			// maxRowLength stays 0 and next returns false on its first call.
			maxRowLength = Math.max(maxRowLength, column.length);
			if (maxRowLength > 0) {
				inBound = true;
			}
			columns.put(columnName, column);
		}

		@Override
		public boolean next() throws JRException {
			currow++;
			if (currow < maxRowLength) {
				return true;
			} else {
				inBound = false;
				return false;
			}
		}

		@Override
		public Object getFieldValue(JRField field) throws JRException {
			String colName = field.getName();
			if (inBound) {
				// Both columns come from lists that setReportArguments grows together, so currow
				// is valid for each of them.
				return columns.get(colName)[currow];
			} else {
				return null;
			}
		}
	};
}
