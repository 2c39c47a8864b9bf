package ixvovel;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import operationrecorder.operation.CompoundOperation;
import operationrecorder.operation.IOperation;
import operationrecorder.operation.NormalOperation;
import operationrecorder.operations.AnnotatedOperationHistory;
import operationrecorder.operations.OperationHistory;
import operationrecorder.replaybase.OperationRestager;
import operationrecorder.replaybase.ProjectStatus;
import operationrecorder.util.Msg;
import operationrecorder.util.StringComparer;
import operationrecorder.xml.OperationXmlDataConverter_5_0_2;

import ixvovel.views.FilterView;
import ixvovel.views.OperationListView;
import ixvovel.views.SourceView;
import ixvovel.views.VisView;

/**
 * The loaded history and its focus, shared by every view. The focus is the ProjectStatus's own.
 */
public class ReplayStatus
{
	/**
	 * These are static so every view sees one history. Both are null until a load succeeds.
	 */
	private static OperationHistory history = null;
	private static ProjectStatus projectStatus = null;

	public static ProjectStatus getProjectStatus() { return projectStatus; }
	public static OperationHistory getOperationHistory() { return history; }
	public static boolean isReady() { return projectStatus != null; }

	/**
	 * Loads a history file and shows it in every view. A file that cannot be read or parsed is
	 * reported, and what was loaded before stays.
	 */
	public static void load(String path)
	{
		OperationHistory loaded;
		try
		{
			// The whole file is read before any state changes, so a failure leaves the old history
			// in place.
			loaded = OperationXmlDataConverter_5_0_2.xml2OperationHistory(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path)));
			// An empty history is refused, so index 0 always exists for goTo(0) below.
			if (loaded.getSize() == 0) throw new IllegalArgumentException("the history holds no operation");
		}
		catch (Exception e)
		{
			Msg.informationDialog("Cannot load " + path + ": " + e);
			return;
		}
		// Only a successful read reaches this point, and from here the state is replaced.
		history = loaded;
		projectStatus = new ProjectStatus(history);
		// annotationKinds must be set before setOperations
		OperationListView.setAnnotationKinds((history instanceof AnnotatedOperationHistory) ? ((AnnotatedOperationHistory)history).getAnnotationKinds() : null);
		OperationListView.setOperations(history);
		// A failure in the source view is dropped so the other views still get the history.
		try { SourceView.init(); } catch (Exception e) { }
		// The focus starts on the first operation, once the views hold the new rows.
		projectStatus.goTo(0);
		updateAllViews();
	}

	/**
	 * These getters need a loaded history; isReady tells whether one is there.
	 */
	public static int getFocalOperationIdx() { return projectStatus.getFocalOpeIdx(); }
	public static long getFocalTime() { return projectStatus.getFocalTime(); }
	public static String getFocalFile() { return projectStatus.getFocalFile(); }
	public static IOperation getFocalOperation() { return projectStatus.getFocalOperation(); }

	/**
	 * The operation after the focus, or null at the last.
	 */
	public static IOperation getNextFocalOperation()
	{
		int idx = projectStatus.getFocalOpeIdx() + 1;
		return (idx < history.getSize()) ? history.getOperation(idx) : null;
	}

	/**
	 * An index outside the history leaves the focus where it is.
	 */
	public static void setFocalOperationIdx(int idx)
	{
		if (0 <= idx && idx < history.getSize()) projectStatus.goTo(idx);
	}

	/**
	 * Focuses the last operation at or before the time, or the first when the time is before it.
	 */
	public static void setFocalTime(long time)
	{
		// Every operation is scanned and the last one at or before the time wins. A time before
		// the first operation keeps index 0.
		int idx = 0;
		for (int i = 0; i < history.getSize(); i++)
		{
			if (history.getOperation(i).getTime() <= time) idx = i;
		}
		projectStatus.goTo(idx);
	}

	public static Set<String> getCompoundOperationTargetFiles()
	{
		// Files come in first-seen order, each only once. A focus that is not a compound gives an
		// empty set.
		Set<String> files = new LinkedHashSet<String>();
		IOperation op = projectStatus.getFocalOperation();
		if (op instanceof CompoundOperation)
		{
			for (NormalOperation leaf : ((CompoundOperation)op).getLeaves()) files.add(leaf.getFile());
		}
		return files;
	}

	public static String getCurrentCode(String file) { return projectStatus.getCurrentCode(file); }

	public static OperationRestager.RestageErrorStatus getCurrentRestageErrorStatus(String file) { return projectStatus.getCurrentRestageError(file); }

	/**
	 * True when some operation on the file stands at or before the focus.
	 */
	public static boolean existsFile(String file)
	{
		// A compound is matched through its leaves as well as through its own file.
		for (int i = 0; i <= projectStatus.getFocalOpeIdx(); i++)
		{
			IOperation op = history.getOperation(i);
			if (StringComparer.isSame(file, op.getFile()) || !OffsetBasedBlame.getLeavesOn(op, file).isEmpty()) return true;
		}
		return false;
	}

	public static void goForward1() { setFocalOperationIdx(projectStatus.getFocalOpeIdx() + 1); }
	public static void goBack1() { setFocalOperationIdx(projectStatus.getFocalOpeIdx() - 1); }

	/**
	 * On to the nearest operation checked in the operation list; at the end the focus stays.
	 */
	public static void goForward2()
	{
		// Unchecked rows are skipped. With no checked row ahead, the focus stays.
		for (int i = projectStatus.getFocalOpeIdx() + 1; i < history.getSize(); i++)
		{
			if (OperationListView.isChecked(i)) { projectStatus.goTo(i); return; }
		}
	}

	public static void goBack2()
	{
		for (int i = projectStatus.getFocalOpeIdx() - 1; i >= 0; i--)
		{
			if (OperationListView.isChecked(i)) { projectStatus.goTo(i); return; }
		}
	}

	/**
	 * A view that was never opened has no widgets and is passed over, as the views' dispose() do.
	 */
	public static void updateAllViews()
	{
		try { OperationListView.update(); } catch (Exception e) { }
		try { SourceView.update(); } catch (Exception e) { }
		try { VisView.update(); } catch (Exception e) { }
	}

	public static void updateOperationListCheckboxes()
	{
		// Every row's check is rewritten from the filter, replacing any set by hand.
		for (int i = 0; i < history.getSize(); i++) OperationListView.setChecked(i, FilterView.toBeChecked(history.getOperation(i)));
	}
}
