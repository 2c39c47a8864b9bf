/*
 * Holds the ways the timeline turns a history into highlights and records which one is in use. One
 * shared instance keeps an index into a fixed array of two generators, and switchToNext moves that
 * index round. Callers ask the current generator to turn an OperationHistory into a list of
 * highlights. Both generators give every highlight the same pair of fill and border colours. Each
 * highlight is tied to a file taken from its operation, or from a compound's first child.
 */
package ixvovel.visualization;

import java.util.ArrayList;
import java.util.List;

import operationrecorder.operation.CompoundOperation;
import operationrecorder.operation.IOperation;
import operationrecorder.operation.ITextOperation;
import operationrecorder.operations.OperationHistory;
import operationrecorder.util.FileNameUtil;
import operationrecorder.util.StringComparer;

import org.eclipse.swt.graphics.Color;

/**
 * The highlight generators the timeline cycles through; a right-click switches to the next.
 */
public class HighlightSwitcher{

	public interface HighlightGenerator{
		String getName();
		List<IHighlight> generate(OperationHistory history);
	}

	private static HighlightSwitcher instance = new HighlightSwitcher();

	private final HighlightGenerator[] generators = { new FileRunGenerator(), new TextOperationGenerator() };
	private int current = 0;

	public static HighlightSwitcher getInstance(){ return instance; }

	public HighlightGenerator getCurrentGenerator(){ return generators[current]; }
	public String getCurrentGeneratorName(){ return getCurrentGenerator().getName(); }

	public void switchToNext(){
		// The modulo wraps from the last generator back to the first, so with two generators the
		// index goes 0, 1, 0.
		current = (current + 1) % generators.length;
	}

	private static String fileOf(IOperation op){
		// A compound is tied to the file of its first child.
		if(op instanceof CompoundOperation){ return ((CompoundOperation)op).getFileOfFirstChild(); }
		return op.getFile();
	}

	private static RectDrawer createDrawer(){
		return new RectDrawer(new Color(null, 255, 210, 150), new Color(null, 240, 150, 60));
	}

	/**
	 * One highlight per run of consecutive operations on one file.
	 */
	private static class FileRunGenerator implements HighlightGenerator{
		public String getName(){ return "file runs"; }

		public List<IHighlight> generate(OperationHistory history){
			List<IHighlight> highlights = new ArrayList<IHighlight>();
			RectDrawer drawer = createDrawer();
			int first = 0;
			// The loop goes one past the last index so that the final run is closed when i equals
			// the size. For files A, A, B the runs close at i=2, covering 0..1, and at i=3,
			// covering 2..2. An empty history never enters the loop and gives no highlights.
			for(int i = 1; i <= history.getSize(); i++){
				String file = fileOf(history.getOperation(first));
				if(i == history.getSize() || !StringComparer.isSame(file, fileOf(history.getOperation(i)))){
					highlights.add(new TimeHighlight(history.getOperation(first).getTime(), history.getOperation(i - 1).getTime(), file, FileNameUtil.getLastSegment(file), drawer));
					first = i;
				}
			}
			return highlights;
		}
	}

	/**
	 * One highlight per text operation.
	 */
	private static class TextOperationGenerator implements HighlightGenerator{
		public String getName(){ return "text operations"; }

		public List<IHighlight> generate(OperationHistory history){
			List<IHighlight> highlights = new ArrayList<IHighlight>();
			RectDrawer drawer = createDrawer();
			for(int i = 0; i < history.getSize(); i++){
				IOperation op = history.getOperation(i);
				if(op instanceof ITextOperation){
					highlights.add(new TimeHighlight(op.getTime(), op.getTime(), fileOf(op), op.createDetails(), drawer));
				}
			}
			return highlights;
		}
	}
}
