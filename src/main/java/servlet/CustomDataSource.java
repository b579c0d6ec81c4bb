/*
 * JasperReports data source that serves a list of strings one row at a time, each as the field
 * "recapito". setEtData rebuilds the list from getRecapito of each Etichette, next moves a cursor
 * and getFieldValue reads the entry under it.
 */
package servlet;

import java.util.LinkedList;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

public class CustomDataSource implements JRDataSource {
	private LinkedList<String> data;
	private LinkedList<Etichette> etData;
	/**
	 * Starting at -1 makes the first next() land on 0. With 3 entries, next returns true three
	 * times and then false.
	 */
	private int index=-1;
	
	public CustomDataSource(){
		data=new LinkedList<String>();
	}
	
	public void addElement(String et){
		data.add(et);
	}

	@Override
	public boolean next() throws JRException {
		index++;
		if (index < data.size())
            return true;
        return false;
	}

	@Override
	public Object getFieldValue(JRField field) throws JRException {
		Object value = null; 
		String fieldName = field.getName();
		// Any field name other than "recapito" yields null.
		if ("recapito".equals(fieldName)){
            value = data.get(index);
        }
        return value;
	}

	public LinkedList<String> getData() {
		return data;
	}

	public void setData(LinkedList<String> data) {
		this.data = data;
	}

	public void setEtData(LinkedList<Etichette> edata) {
		this.etData = edata;
		this.data=new LinkedList<String>();
		for(int i=0; i<etData.size(); i++){
			data.add(etData.get(i).getRecapito());
		}
	}
}
