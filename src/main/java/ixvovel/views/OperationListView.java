/*
 * A view that lists every operation of a history as one checkable table row, in history order, so
 * a row index equals an operation index. The table and its state are static, so other views call
 * setCheckedDefault, setCheckedAll or update directly. setOperations rebuilds the table through
 * tableReset each time. Its columns are four fixed ones plus one per annotation kind, read when
 * the table is rebuilt, so setAnnotationKinds must come before setOperations. Selecting a row
 * makes it the focal operation, and all views refresh.
 */
package ixvovel.views;

import java.util.ArrayList;
import java.util.List;

import operationrecorder.historyAnnotations.HistoryAnnotation;
import operationrecorder.operation.IOperation;
import operationrecorder.operation.ITextOperation;
import operationrecorder.operations.AnnotatedOperationHistory;
import operationrecorder.operations.OperationHistory;
import operationrecorder.util.FileNameUtil;
import operationrecorder.util.Time;

import ixvovel.ReplayStatus;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.part.ViewPart;

public class OperationListView
extends ViewPart
{
	private static Composite parent;
	private static Table table;

	static class TableListener implements SelectionListener
	{
		public void widgetSelected(SelectionEvent e)
		{
			int selection = table.getSelectionIndex();	// we only support single selection
			// The row index is used directly as the operation index, which holds because rows are
			// added in history order.
			ReplayStatus.setFocalOperationIdx(selection);
			ReplayStatus.updateAllViews();
		}

		public void widgetDefaultSelected(SelectionEvent e) { }	// we do nothing
	}

	private static TableListener	tableListener	= new TableListener();

	/**
	 * Null means the table gets no annotation columns.
	 */
	private static List<String> annotationKinds = null;
	private static List<String> columnCaptions  = new ArrayList<String>();

	public OperationListView() { }

	@Override
	public void dispose()
	{
		// Guarded so that a missing or disposed table does not stop super.dispose().
		try { table.removeSelectionListener(tableListener); } catch (Exception e) { }
		try { table.dispose(); } catch (Exception e) { }
		super.dispose();
	}

	@Override
	public void createPartControl(Composite parent)
	{
		OperationListView.parent = parent;
		// The table is built with column headers only; rows arrive through setOperations.
		tableReset();
	}

	@Override
	public void setFocus() { }

	public static void setAnnotationKinds(List<String> annotationKinds) { OperationListView.annotationKinds = annotationKinds; }

	/**
	 * Discards any existing table and builds a fresh one whose captions reflect annotationKinds at
	 * this moment.
	 */
	private static void tableReset()
	{
		// 既に作ってある場合の処理
		if (table != null)
		{
			try { table.dispose(); } catch (Exception e) {}
		}

		table = new Table(parent, SWT.CHECK | SWT.SINGLE | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);	// Table 本体を作成 // checkboxを有効に
		// The table takes the parent's size at creation time.
		table.setSize(parent.getSize());
		table.setVisible(true);
		table.setLinesVisible(true);	// tableのヘッダの下に線を表示する
		table.setHeaderVisible(true);
		table.addSelectionListener(tableListener);

		columnCaptions  = new ArrayList<String>();

		// アノテーションに関して
		columnCaptions.add("time"); columnCaptions.add("file"); columnCaptions.add("details"); columnCaptions.add("developer");
		// Annotation columns follow the four fixed ones in list order, the same order in which
		// setOperations fills the cells.
		if (annotationKinds != null) columnCaptions.addAll(annotationKinds);

		int idx = 0;

		// カラムヘッダー名の作成
		TableColumn colTime = new TableColumn(table, SWT.LEFT); colTime.setText(columnCaptions.get(idx++)); colTime.setWidth(300);
		// The fixed order time, file, details, developer puts details at index 2, the index
		// setCheckedDefault reads.
		TableColumn colFile	= new TableColumn(table, SWT.LEFT); colFile.setText(columnCaptions.get(idx++)); colFile.setWidth(100);
		TableColumn colOpe	= new TableColumn(table, SWT.LEFT); colOpe.setText(columnCaptions.get(idx++)); colOpe.setWidth(300);
		TableColumn colDev	= new TableColumn(table, SWT.CENTER); colDev.setText(columnCaptions.get(idx++)); colDev.setWidth(50);

		// アノテーションに関して
		for (int i = idx; i < columnCaptions.size(); i++)
		{
			TableColumn col = new TableColumn(table, SWT.LEFT); col.setText(columnCaptions.get(i)); col.setWidth(100);
		}
	}

	/**
	 * Example: with kinds [A, B], each row holds time, file, details, developer, A and B at
	 * indices 0 to 5.
	 */
	public static void setOperations(OperationHistory history)
	{
		tableReset();

		// カラムの値のセット
		for (int i = 0; i < history.getSize(); i++)
		{
			IOperation op = history.getOperation(i);

			// The readable time is followed by the raw time value.
			String time			= Time.toUsefulFormat(op.getTime()) + "      " + op.getTime();
			String file			= FileNameUtil.getLastSegment(op.getFile());
			// A null last segment becomes an empty cell.
			if (file == null) file = "";
			String details		= op.createDetails();
			String developer	= op.getDeveloper();
			// Only text operations start out checked.
			boolean checked		= op instanceof ITextOperation;	// checked

			int idx = 0;

			TableItem item = new TableItem(table, SWT.NONE);
			item.setText(idx++, time);
			item.setText(idx++, file);
			item.setText(idx++, details);
			item.setText(idx++, developer);

			// Annotation cells are filled only for an annotated history with at least one kind;
			// otherwise those columns stay blank.
			if (annotationKinds != null && annotationKinds.size() >= 1 && history instanceof AnnotatedOperationHistory)	// annotationKindsに値がセットされている場合
			{
				for (String kind : annotationKinds)
				{
					List<HistoryAnnotation> anns = ((AnnotatedOperationHistory)history).getAnnotation(op, kind);	// operation に対応するannotation
					if (anns != null)
					{
						// Several annotations of one kind are joined into a single cell.
						String desc = HistoryAnnotation.getConcatenated(anns);
						item.setText(idx++, desc);
					}
					else
					{
						item.setText(idx++, "");
					}
				}
			}

			item.setChecked(checked);
		}

		table.setRedraw(true);
		table.redraw();	// テーブルを再描画
	}



	// 行が入力と合わない場合にはIllegalArgumentException を投げるべきだと思う
	private static TableItem getTableItem(int idx) throws IllegalArgumentException
	{
		// The index is a row index, which matches the history index.
		return table.getItem(idx);
	}

	public static int getTableItemNum()
	{
		return table.getItems().length;
	}

	public static boolean isChecked(int idx) throws IllegalArgumentException
	{
		TableItem item = getTableItem(idx);
		return item.getChecked();
	}

	public static void setChecked(int idx, boolean checked) throws IllegalArgumentException
	{
		TableItem item = getTableItem(idx);
		item.setChecked(checked);
	}


	// details 列に「◇」か「◆」を含む行だけをチェックする
	public static void setCheckedDefault()
	{
		for (TableItem item : table.getItems())
		{
			// Column 2 is the details column set in setOperations.
			if (item.getText(2).indexOf("◇") < 0 && item.getText(2).indexOf("◆") < 0)
				item.setChecked(false);
			else
				item.setChecked(true);
		}
	}

	public static void setCheckedAll(boolean checked)
	{
		for (TableItem item : table.getItems()) item.setChecked(checked);
	}



	public static void update()
	{
		// Moves the table selection to the operation the replay treats as focal.
		int idx = ReplayStatus.getFocalOperationIdx();
		table.setSelection(idx);
	}
}
