/*
 * Prints the focal replay operation as XML to the plugin's message output. run wraps that single
 * operation in a one-element OperationHistory so the history-to-XML converter can be reused as it
 * is. write then serializes the resulting DOM with an indenting transformer into a string and
 * passes the whole text to Msg.writeln.
 */
package ixvovel.views;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import operationrecorder.operation.IOperation;
import operationrecorder.operations.OperationHistory;
import operationrecorder.util.Msg;
import operationrecorder.xml.OperationXmlDataConverter_5_0_2;

import ixvovel.ReplayStatus;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.w3c.dom.Document;

public class OperationListViewOutputCurrentOperation implements IViewActionDelegate {

	public void run(IAction action) {
		IOperation op = ReplayStatus.getFocalOperation();
		List<IOperation> ops = new ArrayList<IOperation>();
		ops.add(op);
		OperationHistory history = new OperationHistory(ops);
		Document doc = OperationXmlDataConverter_5_0_2.operationHistory2Xml(history);
		write(doc);
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	public void init(IViewPart view) {
	}

	
	/**
	 * Any transformer error is printed as a stack trace and Msg.writeln is never reached, so a
	 * failed conversion writes nothing at all rather than partial XML.
	 */
	private void write(Document document) {
		try {
			TransformerFactory factory = TransformerFactory.newInstance();
			Transformer transformer = factory.newTransformer();
			// Output goes to a StringWriter, so no bytes are encoded here; the property only sets
			// the encoding named in the XML declaration.
			transformer.setOutputProperty(OutputKeys.ENCODING, "Shift_JIS");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");

			DOMSource domsrc = new DOMSource(document);

			StringWriter writer = new StringWriter();
			transformer.transform(domsrc, new StreamResult(writer));
			Msg.writeln(writer.toString());
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
	}
}
