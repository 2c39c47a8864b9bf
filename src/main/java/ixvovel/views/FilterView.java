/*
 * A view with one text box that, when Enter is pressed, reads its text in one of three ways. Text
 * containing "=" is parsed into key/value filter conditions joined by "&&" or "||". Other
 * non-empty text is run as a navigation command ("default", "all", "idx<n>" or a time). Empty text
 * restores the default check marks. The text box, listener and parsed condition are static, so the
 * static parsing methods and the public toBeChecked, which tests one operation against the last
 * parsed condition, share them across view instances.
 */
package ixvovel.views;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import operationrecorder.historyAnnotations.HistoryAnnotation;
import operationrecorder.operation.CompoundOperation;
import operationrecorder.operation.IOperation;
import operationrecorder.operation.ITextOperation;
import operationrecorder.operation.NormalOperation;
import operationrecorder.util.Time;

import ixvovel.ReplayStatus;

import org.eclipse.core.runtime.Assert;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

public class FilterView
extends ViewPart
{
	private	static	class ControlsKeyListener implements KeyListener
	{
		public void keyPressed(KeyEvent e)
		{
			// Key presses are ignored until the replay reports ready, so nothing is parsed before
			// there is a history to act on.
			if (ReplayStatus.isReady() == false) return;

			if (e.character == SWT.CR || e.character == SWT.LF)
			{
				String condStr = conditionTextbox.getText();	// text から条件をセットし直す
				// The presence of "=" alone decides the mode, so "idx5" or a time can never be
				// read as a filter.
				if (condStr.length() != 0 && condStr.contains("="))
				{
					updateCondition();
					ReplayStatus.updateOperationListCheckboxes();
				}
				else if (condStr.length() != 0)
				{
					parseNavigationStatement();
				}
				else	// 空になったら
				{
					OperationListView.setCheckedDefault();
				}
			}
		}

		public void keyReleased(KeyEvent e) { }
	}


	/**
	 * Ordered list of key/value pairs plus one flag saying whether they are combined with AND or
	 * with OR.
	 */
	private static class FilterCondition	// == {key, value}の集合	// TODO ここにあるべきか
	{
		private boolean isAnd;
		private List<AbstractMap.SimpleEntry<String, String>> conditions;

		public FilterCondition()
		{
			conditions = new ArrayList<AbstractMap.SimpleEntry<String, String>>();
		}

		/**
		 * Only the entries are cleared; isAnd keeps its last value, which matters only while the
		 * list stays empty, because toBeChecked then returns it.
		 */
		public void reset()
		{
			conditions = new ArrayList<AbstractMap.SimpleEntry<String, String>>();
		}

		public void set(String kind, String value)
		{
			AbstractMap.SimpleEntry<String, String> entry = new AbstractMap.SimpleEntry<String, String>(kind, value);
			conditions.add(entry);
		}
		public void setAnd(boolean b) { isAnd = b; }

		/**
		 * A single condition returns its own match. AND returns false at the first miss and OR
		 * returns true at the first hit. A loop that runs to the end returns isAnd: true when
		 * every AND term matched, false when no OR term did. Example: AND with [file=A,
		 * developer=bob] on an op in file "A.java" by "alice" gives true, then false, so false.
		 */
		public boolean toBeChecked(IOperation op)
		{
			boolean b = true;
			for (AbstractMap.SimpleEntry<String, String> entry : conditions)
			{
				String key = entry.getKey();
				b = isMatched(key, entry.getValue(), op);
				if (conditions.size() <= 1) return b;	// 1つならば前の操作の結果を伝播しない
				if (isAnd && !b) return false;
				if (isAnd == false && b) return true;
			}
			return isAnd;
		}

		// kind に対応するvalue がopに登録されているかどうかを判定
		private boolean isMatched(String key, String value, IOperation op)
		{
			// specialKeyword での分岐

			if ("file".equalsIgnoreCase(key))
			{
				// For a compound operation, the file of its first child replaces its own.
				String file = op.getFile();
				if (op instanceof CompoundOperation) file = ((CompoundOperation)op).getFileOfFirstChild();
				if (file == null) return false;
				// Case-sensitive substring test, so "file=View" matches any path containing
				// "View".
				return file.contains(value);
			}

			if ("developer".equalsIgnoreCase(key))
			{
			    // Unlike file, the developer must equal the value exactly, ignoring case.
			    return value.equalsIgnoreCase(op.getDeveloper());
			}

			if ("kind".equalsIgnoreCase(key))
			{
				// The value must be exactly the one-character string of the kind character.
				return value.equals(op.getKindChar() + "");
			}

			if ("ins".equalsIgnoreCase(key) || "inserted".equalsIgnoreCase(key))
			{
				return isInserted(op, value);
			}

			if ("del".equalsIgnoreCase(key) || "deleted".equalsIgnoreCase(key))
			{
				return isDeleted(op, value);
			}

			// 特別ではないキーワード

			// annotation中にvalueが含まれるか
			List<HistoryAnnotation> anns = ReplayStatus.getProjectStatus().getOperationAnnotation(op, key);
			// Any key not handled above is used as an annotation kind; an operation without that
			// kind never matches.
			if (anns == null) return false;
			for (HistoryAnnotation ann : anns)
			{
				String val = ann.getDescription();
				if (val == null) continue;					// 文字列ではない
				// One annotation whose description contains the value is enough.
				if (val.indexOf(value) >= 0) return true;	// 含まれている
			}
			return false;
		}

		/**
		 * A normal operation matches if its inserted text contains the value. Failing that, it
		 * matches if some occurrence of the value in the EditContext text covers the context
		 * offset, so the value may span the insertion and its surroundings. Example: context
		 * "foobar", offset 3, value "obar" is found at 2 and 2 <= 3 < 6, so it is true. Value "fo"
		 * is found only at 0, which does not cover 3, so it is false.
		 */
		private boolean isInserted(IOperation op, String value)
		{
			if (op instanceof NormalOperation)
			{
				NormalOperation no = (NormalOperation)op;

				// maybe OK
				if (no.insertedTextInclude(value)) return true;

				// deletion はnot ok
				if (no.isDeletion()) return false;

				// Emptyはnot ok
				if (no.isEmpty()) return false;

				// canditate
				// okな場合はEditContextに含まれているはず
				List<HistoryAnnotation> anns = ReplayStatus.getProjectStatus().getOperationAnnotation(op, "EditContext");
				if (anns == null) return false;
				HistoryAnnotation ann = anns.get(0);
				// The "offset" attribute must parse as an int, or a NumberFormatException leaves
				// this method.
				int contextOffset = Integer.parseInt(ann.get("offset"));
				String context = ann.get();

				// contextの中に挿入されたテキストが含まれるかどうか
				int offset = 0;
				while (offset >= 0)
				{
					offset = context.indexOf(value, offset);
					if (offset < 0) return false;
					if (offset <= contextOffset && contextOffset < offset + value.length()) return true;
					// Stepping by one lets overlapping occurrences be tried; the loop ends only
					// through its returns.
					offset += 1;	// 戻ってループする
				}
			}
			else if (op instanceof CompoundOperation)
			{
				// Compound operations get only the plain containment test, with no context search.
				ITextOperation co = (ITextOperation)op;
				return co.insertedTextInclude(value);
			}
			else
			{
				return false;
			}
			return false;
		}

		/**
		 * Mirrors isInserted for deletions, except that the context is first rebuilt as it was
		 * before the deletion.
		 */
		private boolean isDeleted(IOperation op, String value)
		{
			if (op instanceof NormalOperation)
			{
				NormalOperation no = (NormalOperation)op;

				// maybe OK
				if (no.deletedTextInclude(value)) return true;

				// insertionはnot ok
				if (no.isInsertion()) return false;

				// Emptyの場合もnot ok
				if (no.isEmpty()) return false;

				// canditate
				// okな場合はEditContextに含まれているはず
				List<HistoryAnnotation> anns = ReplayStatus.getProjectStatus().getOperationAnnotation(op, "EditContext");
				if (anns == null) return false;
				HistoryAnnotation ann = anns.get(0);
				int contextOffset = Integer.parseInt(ann.get("offset"));
				StringBuffer context = new StringBuffer(ann.get());

				// 削除されたテキストを挿入し直す
				String del = no.getDeletedText();
				// The deleted text is put back at the offset. Example: context "fobar", offset 2
				// and deleted "o" give "foobar", so "oob", found at 1, covers 2 and matches.
				context.insert(contextOffset, del);

				// contextの中に削除されたテキストが含まれるかどうか
				int offset = 0;
				while (offset >= 0)
				{
					offset = context.indexOf(value, offset);
					if (offset < 0) return false;
					if (offset <= contextOffset && contextOffset < offset + value.length()) return true;
					offset += 1;
				}
			}
			else if (op instanceof CompoundOperation)
			{
				ITextOperation co = (ITextOperation)op;
				return co.deletedTextInclude(value);
			}
			else
			{
				return false;
			}
			return false;
		}
	}


	/**
	 * Static so that the static parsing methods can reach them; conditionTextbox stays null until
	 * createPartControl runs.
	 */
	private	static ControlsKeyListener	keyListener		= new ControlsKeyListener();

	private static Text	conditionTextbox;
	private static FilterCondition condition = new FilterCondition();

	public FilterView() { }

	@Override
	public void dispose()
	{
		// Each step is guarded so that a missing or already disposed text box does not stop
		// super.dispose().
		try { conditionTextbox.removeKeyListener(keyListener); } catch (Exception e) { }
		try { conditionTextbox.dispose(); } catch (Exception e) { }
		super.dispose();
	}

	@Override
	public void createPartControl(Composite parent)
	{
		GridLayout layout = new GridLayout(1, false);	// 1カラム
		parent.setLayout(layout);

		conditionTextbox	= new Text(parent, SWT.BORDER);
		addLayoutData(parent, layout, conditionTextbox, 1);

		conditionTextbox.addKeyListener(keyListener);
	}

	private void addLayoutData(Composite parent, GridLayout layout, Control control, int horizontalSpan)
	{
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL |
				                     GridData.GRAB_HORIZONTAL |
				                     GridData.VERTICAL_ALIGN_FILL |
				                     GridData.GRAB_VERTICAL);
		data.horizontalSpan = horizontalSpan;
		data.verticalAlignment = SWT.FILL;
		// Requested height of 12 pixels for the single text row.
		data.heightHint = 12;
		control.setLayoutData(data);
	}

	@Override
	public void setFocus() { }

	/**
	 * Rebuilds the condition from the text box. "file=A && developer=bob" sets AND and splits into
	 * two tokens, each cut at its first "=" and trimmed into key "file", value "A" and key
	 * "developer", value "bob". If both operators appear, "&&" wins and any "||" stays inside the
	 * tokens.
	 */
	private static void updateCondition()
	{
		String text = conditionTextbox.getText();
		String separatorCharacter = "=";
		List<String> conds = new ArrayList<String>();
		condition.reset();

		if (text.contains("&&") || text.contains("||"))
		{
			if (text.contains("&&"))
			{
				condition.setAnd(true);
				separatorCharacter = "&&";
			}
			else if (text.contains("||"))
			{
				condition.setAnd(false);
				separatorCharacter = "||";
			}

			// StringTokenizer treats the separator as a set of characters, so it splits on every
			// single "&" or "|" and drops empty tokens.
			StringTokenizer tokenizer = new StringTokenizer(text, separatorCharacter);
			while (tokenizer.hasMoreTokens()) conds.add(tokenizer.nextToken());
		}
		else
		{
			conds.add(text);
		}

		for (String cond : conds)
		{
			try
			{
				int idx = cond.indexOf("=");
				// Tokens without "=" are skipped; a later "=" stays in the value, so "ann=a=b"
				// gives key "ann" and value "a=b".
				if (idx < 0) continue;
				String kind = cond.substring(0, idx).trim();
				String value = cond.substring(idx + 1).trim();
				if (kind == null || value == null) continue;

				condition.set(kind, value);

			}
			catch (Exception e)
			{
				// 無視する
			}
		}
	}

	// 再生系の命令の場合、それを実行する
	private static void parseNavigationStatement()
	{
		String text = conditionTextbox.getText();

		// Commands are compared case-sensitively and must be the whole text.
		if ("default".equals(text))
		{
			OperationListView.setCheckedDefault();
			return;
		}

		if ("all".equals(text))
		{
			OperationListView.setCheckedAll(true);
			return;
		}

		if (text.startsWith("idx"))
		{
			// "idx42" jumps to operation 42; a suffix that does not parse leaves x at 0, so it
			// jumps to the first operation.
			String idx = text.substring(3);
			int x = 0;
			try
			{
				x = Integer.parseInt(idx);
			}
			catch (Exception e) {}

			ReplayStatus.setFocalOperationIdx(x);
			ReplayStatus.updateAllViews();
			return;
		}

		// A negative result from parseTime counts as "not a time", and the text is then tried as a
		// plain number. Non-numeric text does nothing.
		long time = Time.parseTime(text);
		if (time < 0)
		{
			try
			{
				time = Long.parseLong(text);
			}
			catch (NumberFormatException e)
			{
			    return;
			}
		}

		// A number that is still negative, such as "-5", is ignored.
		if (time >= 0)
		{
			ReplayStatus.setFocalTime(time);
			ReplayStatus.updateAllViews();
		}
	}

	public static boolean toBeChecked(IOperation op)
	{
		// Asserts a non-null operation before testing it against the last condition parsed by
		// updateCondition.
		Assert.isNotNull(op);
		return condition.toBeChecked(op);
	}
}
