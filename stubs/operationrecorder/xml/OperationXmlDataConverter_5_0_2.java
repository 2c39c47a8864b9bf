// Stand-in for the missing operationrecorder package: histories to and from the XML format that
// the README describes.
package operationrecorder.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import operationrecorder.historyAnnotations.HistoryAnnotation;
import operationrecorder.operation.CompoundOperation;
import operationrecorder.operation.CopyOperation;
import operationrecorder.operation.IOperation;
import operationrecorder.operation.MenuOperation;
import operationrecorder.operation.NormalOperation;
import operationrecorder.operations.AnnotatedOperationHistory;
import operationrecorder.operations.OperationHistory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class OperationXmlDataConverter_5_0_2
{
	public static Document operationHistory2Xml(OperationHistory history)
	{
		Document doc;
		try
		{
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		}
		catch (ParserConfigurationException e)
		{
			throw new IllegalStateException(e);
		}
		Element root = doc.createElement("operations");
		doc.appendChild(root);
		for (int i = 0; i < history.getSize(); i++) root.appendChild(toElement(doc, history.getOperation(i)));
		return doc;
	}

	private static Element toElement(Document doc, IOperation op)
	{
		Element e;
		if (op instanceof NormalOperation)
		{
			NormalOperation no = (NormalOperation)op;
			e = doc.createElement("normal");
			e.setAttribute("start", "" + no.getStart());
			appendText(doc, e, "inserted", no.getInsertedText());
			appendText(doc, e, "deleted", no.getDeletedText());
		}
		else if (op instanceof CompoundOperation)
		{
			CompoundOperation co = (CompoundOperation)op;
			e = doc.createElement("compound");
			e.setAttribute("label", co.getLabel());
			for (NormalOperation leaf : co.getLeaves()) e.appendChild(toElement(doc, leaf));
		}
		else if (op instanceof CopyOperation)
		{
			CopyOperation co = (CopyOperation)op;
			e = doc.createElement("copy");
			e.setAttribute("start", "" + co.getStart());
			appendText(doc, e, "copied", co.getCopiedText());
		}
		else
		{
			e = doc.createElement("menu");
			e.setAttribute("label", ((MenuOperation)op).getLabel());
		}
		e.setAttribute("time", "" + op.getTime());
		if (op.getFile() != null) e.setAttribute("file", op.getFile());
		e.setAttribute("developer", op.getDeveloper());
		return e;
	}

	private static void appendText(Document doc, Element parent, String name, String text)
	{
		Element e = doc.createElement(name);
		e.setTextContent(text);
		parent.appendChild(e);
	}

	/**
	 * An AnnotatedOperationHistory when any operation holds an annotation.
	 */
	public static OperationHistory xml2OperationHistory(Document doc)
	{
		Map<IOperation, List<HistoryAnnotation>> annotations = new IdentityHashMap<IOperation, List<HistoryAnnotation>>();
		List<IOperation> ops = readOperations(doc.getDocumentElement(), annotations);
		if (annotations.isEmpty()) return new OperationHistory(ops);
		return new AnnotatedOperationHistory(ops, annotations);
	}

	private static List<IOperation> readOperations(Element parent, Map<IOperation, List<HistoryAnnotation>> annotations)
	{
		List<IOperation> ops = new ArrayList<IOperation>();
		for (Element e : children(parent))
		{
			if (!e.getTagName().equals("annotation")) ops.add(readOperation(e, annotations));
		}
		return ops;
	}

	private static IOperation readOperation(Element e, Map<IOperation, List<HistoryAnnotation>> annotations)
	{
		long time = Long.parseLong(e.getAttribute("time"));
		String file = e.hasAttribute("file") ? e.getAttribute("file") : null;
		String developer = e.getAttribute("developer");
		IOperation op;
		switch (e.getTagName())
		{
		case "normal":
			op = new NormalOperation(time, file, developer, Integer.parseInt(e.getAttribute("start")), text(e, "inserted"), text(e, "deleted"));
			break;
		case "compound":
			op = new CompoundOperation(time, developer, e.getAttribute("label"), readOperations(e, annotations));
			break;
		case "copy":
			op = new CopyOperation(time, file, developer, Integer.parseInt(e.getAttribute("start")), text(e, "copied"));
			break;
		case "menu":
			op = new MenuOperation(time, file, developer, e.getAttribute("label"));
			break;
		default:
			throw new IllegalArgumentException("unknown operation element <" + e.getTagName() + ">");
		}

		List<HistoryAnnotation> anns = new ArrayList<HistoryAnnotation>();
		for (Element a : children(e))
		{
			if (!a.getTagName().equals("annotation")) continue;
			Map<String, String> attributes = new HashMap<String, String>();
			NamedNodeMap attrs = a.getAttributes();
			for (int i = 0; i < attrs.getLength(); i++)
			{
				Attr attr = (Attr)attrs.item(i);
				if (!attr.getName().equals("kind")) attributes.put(attr.getName(), attr.getValue());
			}
			anns.add(new HistoryAnnotation(a.getAttribute("kind"), a.getTextContent(), attributes));
		}
		if (!anns.isEmpty()) annotations.put(op, anns);
		return op;
	}

	/**
	 * The text of the named child element; empty when it is absent.
	 */
	private static String text(Element parent, String name)
	{
		for (Element e : children(parent)) if (e.getTagName().equals(name)) return e.getTextContent();
		return "";
	}

	private static List<Element> children(Element parent)
	{
		List<Element> result = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element) result.add((Element)n);
		}
		return result;
	}
}
