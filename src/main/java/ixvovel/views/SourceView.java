/*
 * Shows the replayed source of the focal operation's file in a tab per file and highlights what
 * that operation and the next one touch. All state is static, so the replay code can call update
 * and init without a view reference; createPartControl must run first to set the folder, the
 * viewer and instance. Every tab shares one read-only Java viewer, and switching tabs just
 * replaces its text. update opens tabs, restores code into the static code field, decorates it,
 * colours the folder on a restage error and renames the part. A right-click menu runs blame,
 * next-edit or offset lookups on the selected text and moves the focal operation.
 */
package ixvovel.views;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import operationrecorder.operation.CompoundOperation;
import operationrecorder.operation.CopyOperation;
import operationrecorder.operation.IOperation;
import operationrecorder.operation.MenuOperation;
import operationrecorder.operation.NormalOperation;
import operationrecorder.replaybase.OperationRestager;
import operationrecorder.replaybase.ProjectStatus;
import operationrecorder.util.FileNameUtil;
import operationrecorder.util.Msg;
import operationrecorder.util.Offsets;
import operationrecorder.util.StringComparer;
import operationrecorder.util.Time;

import ixvovel.OffsetBasedBlame;
import ixvovel.OffsetBasedNextEdit;
import ixvovel.ReplayStatus;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jdt.internal.ui.javaeditor.JavaSourceViewer;
import org.eclipse.jdt.internal.ui.text.SimpleJavaSourceViewerConfiguration;
import org.eclipse.jdt.ui.text.IJavaPartitions;
import org.eclipse.jdt.ui.text.JavaTextTools;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;
import org.eclipse.ui.part.ViewPart;

public class SourceView extends ViewPart {
	/**
	 * Set by createPartControl; the static methods use it to rename the part, so init and update
	 * fail if called before the part control exists.
	 */
	private static SourceView instance = null;

	private static CTabFolder tabFolder;
	private static Color initialTabFolderColor;
	private static TabListener tabListener = new TabListener();
	/**
	 * One viewer serves every tab: getTabItem hands each new tab this same control, so only one
	 * file's text is shown at a time.
	 */
	private static JavaSourceViewer viewer;
	private static SimpleJavaSourceViewerConfiguration sourceViewerConf;
	/**
	 * Maps a file path to its tab; tabHashRevResol also searches it backwards by tab identity, so
	 * each file must map to a distinct tab.
	 */
	private static HashMap<String, CTabItem> tabHash;

	private static String focalTimeString;

	/**
	 * Text last loaded by restoreCode (or emptied by init); isInCodeRange, scroll and the
	 * line-offset helpers measure against it, not against the widget's text.
	 */
	private static String code;

	private Font font;

	/**
	 * Each step sits in its own try so that a missing folder or font does not stop the rest, and
	 * super.dispose is always reached.
	 */
	@Override
	public void dispose() {
		try {
			tabFolder.removeSelectionListener(tabListener);
		} catch (Exception e) {
		}
		try {
			tabFolder.dispose();
		} catch (Exception e) {
		}
		try {
			font.dispose();
		} catch (Exception e) {
		}
		super.dispose();
	}

	private static class TabListener implements SelectionListener {
		public void widgetDefaultSelected(SelectionEvent e) {
		}

		/**
		 * Switching tabs reloads that file's text through openTab(CTabItem); it neither
		 * redecorates nor updates the static code field.
		 */
		public void widgetSelected(SelectionEvent e) {
			if (e.item instanceof CTabItem) {
				CTabItem tab = (CTabItem) e.item;
				openTab(tab);
			}
		}
	}

	private static class SourceViewerMouseListener implements MouseListener {
		public void mouseDoubleClick(MouseEvent e) {
			// do nothing
		}

		public void mouseDown(MouseEvent e) {
			// Right button. The menu is built and attached on the first press only, and reused after.
			if (e.button == 3 && viewer.getControl().getMenu() == null) { // TODO essentially, this should listen as
									// MenuDetectListener
				Menu menu = new Menu(viewer.getControl());
				// Each item reads the viewer's current selection when clicked, so the text must be
				// selected before opening the menu.
				MenuItem itemBlame = new MenuItem(menu, SWT.PUSH);
				itemBlame.setText("Blame");
				itemBlame.addSelectionListener(new MenuItemBlameListener());
				MenuItem itemNextEdit = new MenuItem(menu, SWT.PUSH);
				itemNextEdit.setText("Next edit");
				itemNextEdit.addSelectionListener(new MenuItemNextEditListener());
				MenuItem itemOffset = new MenuItem(menu, SWT.PUSH);
				itemOffset.setText("Show offset value");
				itemOffset.addSelectionListener(new MenuItemShowOffsetListener());
				viewer.getControl().setMenu(menu);
			}
		}

		public void mouseUp(MouseEvent e) {
			// do nothing
		}
	}

	/**
	 * Finds the operation responsible for the selected text in the file of the selected tab,
	 * counted from the current focal index, and makes it the focal operation. A selection that is
	 * not text shows a dialog and stops; an empty caret selection is widened to length 1, so the
	 * blame covers the single character at the caret.
	 */
	private static class MenuItemBlameListener implements SelectionListener {
		public void widgetSelected(SelectionEvent e) {
			ISelection selection = viewer.getSelectionProvider().getSelection();
			int selectedOffset = -1;
			int selectedLength = -1;
			if (selection instanceof TextSelection) {
				TextSelection textSelection = (TextSelection) selection;
				selectedOffset = textSelection.getOffset();
				selectedLength = textSelection.getLength();
			} else {
				Msg.informationDialog("First, select the text on the restored code.");
				return;
			}
			if (selectedLength <= 0) {
				selectedLength = 1;
			}
			ProjectStatus ps = ReplayStatus.getProjectStatus();
			// The file comes from the tab shown, which can differ from the replay's focal file
			// when the user has switched tabs.
			String filename = tabHashRevResol(tabFolder.getSelection());
			OffsetBasedBlame.Info info = OffsetBasedBlame.perform(ps, filename, ps.getFocalOpeIdx(), selectedOffset, selectedLength);
			int idx = info.getIdx();
			Msg.print(filename + " [" + info.toString() + "]");
			ReplayStatus.setFocalOperationIdx(idx);
			ReplayStatus.updateAllViews();
		}

		public void widgetDefaultSelected(SelectionEvent e) {
		}
	}

	/**
	 * Same selection handling as blame, but jumps to the edit returned by OffsetBasedNextEdit for
	 * the selected range. The focal time is read before and after the jump, and the printed "td"
	 * is their difference; it is negative when the returned edit lies earlier in time.
	 */
	private static class MenuItemNextEditListener implements SelectionListener {
		public void widgetSelected(SelectionEvent e) {
			ISelection selection = viewer.getSelectionProvider().getSelection();
			int selectedOffset = -1;
			int selectedLength = -1;
			if (selection instanceof TextSelection) {
				TextSelection textSelection = (TextSelection) selection;
				selectedOffset = textSelection.getOffset();
				selectedLength = textSelection.getLength();
			} else {
				Msg.informationDialog("First, select the text on the restored code.");
				return;
			}
			if (selectedLength <= 0) {
				selectedLength = 1;
			}
			ProjectStatus ps = ReplayStatus.getProjectStatus();
			String filename = tabHashRevResol(tabFolder.getSelection());
			long t0 = ps.getFocalTime();
			int originalIdx = ps.getFocalOpeIdx();
			OffsetBasedNextEdit.Info info = OffsetBasedNextEdit.perform(ps, filename, originalIdx, selectedOffset, selectedLength);
			int idx = info.getIdx();
			ReplayStatus.setFocalOperationIdx(idx);
			ReplayStatus.updateAllViews();
			long t1 = ps.getFocalTime();
			Msg.print("td:" + (t1 - t0));
		}

		public void widgetDefaultSelected(SelectionEvent e) {
		}
	}

	/**
	 * Prints only the selection's start offset; a selection that is not text is ignored without
	 * any message.
	 */
	private static class MenuItemShowOffsetListener implements SelectionListener {
		public void widgetSelected(SelectionEvent e) {
			ISelection selection = viewer.getSelectionProvider().getSelection();
			if (selection instanceof TextSelection) {
				TextSelection textSelection = (TextSelection) selection;
				int selectedOffset = textSelection.getOffset();
				Msg.print(selectedOffset);
			}
		}

		public void widgetDefaultSelected(SelectionEvent e) {
		}
	}

	public void createPartControl(Composite parent) {
		instance = this;
		tabFolder = new CTabFolder(parent, SWT.TOP);
		// A new folder holds no tabs yet, so the map of the folder before is dropped with it.
		tabHash = new HashMap<String, CTabItem>();
		tabFolder.addSelectionListener(tabListener);
		tabFolder.setVisible(true);
		// Kept so update can restore the normal background once a restage error is gone.
		initialTabFolderColor = tabFolder.getBackground();

		IDocument document = new Document();
		JavaTextTools tools = JavaPlugin.getDefault().getJavaTextTools();
		// The document gets a Java partitioner before it is attached, so the configured viewer can
		// colour the Java syntax.
		tools.setupJavaDocumentPartitioner(document, IJavaPartitions.JAVA_PARTITIONING);
		sourceViewerConf = new SimpleJavaSourceViewerConfiguration(tools.getColorManager(), EditorsPlugin.getDefault()
				.getPreferenceStore(), null, IJavaPartitions.JAVA_PARTITIONING, false);
		viewer = new JavaSourceViewer(tabFolder, null, null, false, SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI | SWT.BORDER | SWT.READ_ONLY, EditorsPlugin.getDefault().getPreferenceStore());
		viewer.setEditable(false);
		viewer.configure(sourceViewerConf);
		viewer.setDocument(document);

		viewer.getControl().addMouseListener(new SourceViewerMouseListener());

		StyledText styledText = viewer.getTextWidget();
		// The font is owned by this view and disposed in dispose.
		font = new Font(parent.getDisplay(), "Courier New", 10, SWT.NORMAL);
		styledText.setFont(font);
	}

	public SourceView() {
	}

	/**
	 * Disposes at index 0 each time because disposing a tab shifts the rest down; the count is
	 * read once beforehand. Resets the map and the static strings and restores the plain part
	 * name.
	 */
	public static void init() {
		int cnt = tabFolder.getItemCount();
		for (int i = 0; i < cnt; i++) {
			CTabItem item = tabFolder.getItem(0);
			item.dispose();
		}
		tabHash = new HashMap<String, CTabItem>();
		focalTimeString = "";
		code = "";
		instance.setPartName("Source Viewer");
	}

	public void setFocus() {
		// do nothing
	}

	/**
	 * Tabs for every target file of a compound operation are opened without focus, then the focal
	 * file is focused and restored. When the focal operation is a menu operation followed by a
	 * deletion, a modification or a compound operation, that next operation's file is focused and
	 * restored last, so its text is what gets decorated. Decoration comes after the final
	 * restoreCode because it measures offsets against the static code field.
	 */
	public static void update() {
		String focalFile = ReplayStatus.getFocalFile();
		IOperation op1 = ReplayStatus.getFocalOperation();
		IOperation op2 = ReplayStatus.getNextFocalOperation();
		if (op1 instanceof CompoundOperation) {
			Set<String> files = ReplayStatus.getCompoundOperationTargetFiles();
			for (String file : files) {
				openTab(file, false);
			}
		}
		openTab(focalFile, true);
		restoreCode(focalFile);
		if (op1 instanceof MenuOperation) {
			if (op2 instanceof NormalOperation) {
				NormalOperation no = (NormalOperation) op2;
				if (no.isDeletion() || no.isModification()) {
					openTab(no.getFile(), true);
					restoreCode(no.getFile());
				}
			} else if (op2 instanceof CompoundOperation) {
				CompoundOperation co = (CompoundOperation) op2;
				openTab(co.getFileOfFirstChild(), true);
				restoreCode(co.getFileOfFirstChild());
			}
		}
		// overwrite by decoration
		decorateCode(op1, op2);

		// show warning for restage error
		OperationRestager.RestageErrorStatus errorStatus = ReplayStatus.getCurrentRestageErrorStatus(focalFile);
		if (errorStatus != null) {
			// A new Color is created on each call that finds an error, and the error status is
			// also printed to the message output.
			tabFolder.setBackground(new Color(null, 225, 128, 128));
			Msg.print(errorStatus.toString());
		} else {
			tabFolder.setBackground(initialTabFolderColor);
		}

		viewer.setRedraw(true);

		// set part name
		focalTimeString = Time.toUsefulFormat(ReplayStatus.getFocalTime());
		// Part name becomes, for example, "Source Viewer - " followed by the focal time formatted
		// by Time.toUsefulFormat.
		instance.setPartName("Source Viewer - " + focalTimeString);
	}

	/**
	 * Unlike openTab, this stores the text in the static code field, which the range checks and
	 * the scroll rely on. When no code can be restored, the restage error message (possibly empty)
	 * is shown instead.
	 */
	private static void restoreCode(String focalFile) {
		code = ReplayStatus.getCurrentCode(focalFile);
		if (code == null) {
			code = createErrorMsg(focalFile);
		}
		setCode(code);
	}

	/**
	 * Highlights the focal operation with one colour (yellow for a copy) and the next operation,
	 * if it is in the same file, with another; the scroll target is the focal operation's start,
	 * else the next operation's start. Any range that falls outside the current code is skipped
	 * rather than clamped.
	 */
	private static void decorateCode(IOperation op1, IOperation op2) {
		Color charColor = new Color(null, 0, 0, 0);
		Color red = new Color(null, 0xff, 0xd1, 0xe8);
		Color yellow = new Color(null, 0xff, 0xff, 0xc6);
		Color blue = new Color(null, 0xd1, 0xe8, 0xff);
		int tobeFocused = -1;
		if (op1 instanceof NormalOperation) {
			NormalOperation no = (NormalOperation) op1;
			int s = no.getStart();
			int l = no.getInsertedText().length();
			tobeFocused = s;
			if (isInCodeRange(s) && isInCodeRange(s + l)) {
				StyleRange range = new StyleRange(s, l, charColor, red);
				try {
					viewer.getTextWidget().setStyleRange(range);
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}
		} else if (op1 instanceof CompoundOperation) {
			// Only leaves in the same file as the first leaf are collected, since the viewer holds
			// one file's text. For each leaf the Offsets accumulator is updated with its start,
			// deleted length and inserted length, and every resulting offset gets a one-character
			// highlight.
			Offsets offsets = new Offsets();
			List<NormalOperation> leaves = ((CompoundOperation) op1).getLeaves();
			// Assumes a compound operation has at least one leaf; an empty list would throw here.
			tobeFocused = leaves.get(0).getStart();
			String file = leaves.get(0).getFile();
			for (NormalOperation no : leaves) {
				if (!StringComparer.isSame(file, no.getFile())) {
					continue;
				}
				int s = no.getStart();
				int delLen = no.getDeletedText().length();
				int insLen = no.getInsertedText().length();
				offsets.delAndShift(s, delLen, -delLen);
				offsets.delAndShift(s, 0, insLen);
				offsets.add(s, insLen);
			}
			TreeSet<Integer> offsetValues = offsets.getOffsets();
			for (int o : offsetValues) {
				if (isInCodeRange(o)) {
					StyleRange range = new StyleRange(o, 1, charColor, red);
					try {
						viewer.getTextWidget().setStyleRange(range);
					} catch(Exception ex) {
						Msg.print("Exception in SourceView: " + ex.getMessage());
					}
				}
			}
		} else if (op1 instanceof CopyOperation) {
			CopyOperation co = (CopyOperation) op1;
			int s = co.getStart();
			int l = co.getCopiedText().length();
			tobeFocused = s;
			if (isInCodeRange(s) && isInCodeRange(s + l)) {
				StyleRange range = new StyleRange(s, l, charColor, yellow);
				viewer.getTextWidget().setStyleRange(range);
			}
		}
		// The next operation is marked over the length of its deleted text, starting at its own
		// start offset in the current code.
		if (op2 instanceof NormalOperation) {
			NormalOperation no = (NormalOperation) op2;
			String file1 = op1.getFile();
			String file2 = no.getFile();
			if (StringComparer.isSame(file1, file2)) {
				int s = no.getStart();
				int l = no.getDeletedText().length();
				if (tobeFocused < 0) {
					tobeFocused = s;
				}
				if (isInCodeRange(s) && isInCodeRange(s + l)) {
					StyleRange range = new StyleRange(s, l, charColor, blue);
					viewer.getTextWidget().setStyleRange(range);
				}
			}
		}
		if (op2 instanceof CompoundOperation) {
			CompoundOperation co = (CompoundOperation) op2;
			List<NormalOperation> nos = co.getLeaves();
			NormalOperation no = nos.get(0);
			String file1 = op1.getFile();
			String file2 = no.getFile();
			if (StringComparer.isSame(file1, file2)) {
				int s = no.getStart();
				int l = no.getDeletedText().length();
				if (tobeFocused < 0) {
					tobeFocused = s;
				}
				if (isInCodeRange(s) && isInCodeRange(s + l)) {
					StyleRange range = new StyleRange(s, l, charColor, blue);
					viewer.getTextWidget().setStyleRange(range);
				}
			}
		}
		scroll(tobeFocused);
	}

	/**
	 * The end of the text counts as in range: for code "abc", offset 3 is accepted and 4 is
	 * rejected, so a range may end exactly at the last character.
	 */
	private static boolean isInCodeRange(int offset) {
		if (code == null) {
			return false;
		}
		if (offset < 0 || code.length() < offset) {
			return false;
		}
		return true;
	}

	/**
	 * Does nothing when the previous selection already lies within about ten lines above to ten
	 * lines below the target. Otherwise the caret is moved to the offset ten lines below the
	 * target and revealed, which brings the target into view with context above it.
	 */
	private static void scroll(int offset) {
		if (code == null) {
			return;
		}
		if (offset < 0 || code.length() < offset) {
			return;
		}
		StyledText textWidget = viewer.getTextWidget();
		int prevSelOffset = 0;
		try {
			ISelection selection = viewer.getSelectionProvider().getSelection();
			// A selection that is not a TextSelection fails the cast and leaves the previous
			// offset at 0.
			prevSelOffset = ((TextSelection) selection).getOffset();
		} catch (Exception e) {
		}

		int selStart = getOffsetLinesBefore(offset, 10);
		int selEnd = getOffsetLinesAfter(offset, 10);
		if (selStart <= prevSelOffset && prevSelOffset <= selEnd) {
			return;
		}

		try {
			textWidget.setSelection(selEnd);
		} catch (Exception e) {
		}
		textWidget.showSelection();
	}

	/**
	 * Walks backward counting newlines and returns the position just after the (lines+1)-th
	 * newline met, which is the start of the line that many lines up. If the start of the text is
	 * reached first, it returns 0.
	 */
	private static int getOffsetLinesBefore(int offset, int lines) {
		int line = 0;
		int current = offset;
		String ss = unifyNewLines(code);
		for (; current > 0; current--) {
			try {
				if (ss.charAt(current) == '\n') {
					line++;
					if (line > lines) {
						return current + 1;
					}
				}
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
		return current;
	}

	private static int getOffsetLinesAfter(int offset, int lines) {
		int line = 0;
		int current = offset;
		String ss = unifyNewLines(code);
		for (; current < ss.length(); current++) {
			if (ss.charAt(current) == '\n') {
				line++;
				if (line >= lines) {
					return current + 1;
				}
			}
		}
		return current;
	}

	/**
	 * Both replacements keep the text length unchanged (two characters for two, one for one), so
	 * offsets into the result still match offsets into the original code.
	 */
	private static String unifyNewLines(String str) {
		Assert.isNotNull(str);
		str = str.replaceAll("\r\n", "a\n");
		str = str.replace('\r', '\n');
		return str;
	}

	/**
	 * Creates the tab on first use. With focus, it selects the tab and loads the file's text, or a
	 * notice if the file does not exist yet. The local code here hides the static field, so the
	 * field is left unchanged.
	 */
	public static CTabItem openTab(String file, boolean focus) {
		CTabItem tab = getTabItem(file);
		if (focus) {
			tabFolder.setSelection(tab);
			if (ReplayStatus.existsFile(file)) { // if the file already exists
				String code = ReplayStatus.getCurrentCode(file);
				if (code == null) {
					code = createErrorMsg(file);
				}
				setCode(code);
			} else {
				setCode("This file was not created yet.");
			}
		}
		return tab;
	}

	/**
	 * Returns the existing tab for a path already seen, so repeated updates never duplicate tabs.
	 * The label is only the last path segment, so two files with the same name show identical
	 * labels.
	 */
	private static CTabItem getTabItem(String file) {
		if (tabHash.containsKey(file)) { // if the tab item already exists
			return tabHash.get(file);
		}
		CTabItem tab = new CTabItem(tabFolder, SWT.NONE);
		tab.setControl(viewer.getControl());
		tab.setText(FileNameUtil.getLastSegment(file));
		tabHash.put(file, tab);
		return tab;
	}

	/**
	 * Returns the empty string when there is no restage error; otherwise the last snapshot, a
	 * newline and the error text.
	 */
	private static String createErrorMsg(String file) {
		OperationRestager.RestageErrorStatus err = ReplayStatus.getCurrentRestageErrorStatus(file);
		if (err == null) {
			return "";
		}
		return "" + err.getLastSnapshot() + '\n' + err.toString();
	}

	private static void setCode(String c) {
		if (c != null) {
			viewer.getTextWidget().setText(c);
		} else {
			viewer.getTextWidget().setText("Source code cannot be restored.");
		}
	}

	public static void openTab(CTabItem tab) {
		String file = tabHashRevResol(tab);
		if (file != null) {
			openTab(file, true);
		}
	}

	/**
	 * Linear search by reference equality; returns null for a tab not in the map, and
	 * openTab(CTabItem) then does nothing.
	 */
	private static String tabHashRevResol(CTabItem tab) {
		Set<String> keySet = tabHash.keySet();
		for (String key : keySet) {
			if (tabHash.get(key) == tab) {
				return key;
			}
		}
		return null;
	}

}
