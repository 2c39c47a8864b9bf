package ixvovel.visualization;

import java.util.List;

import ixvovel.ReplayStatus;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;

/**
 * Holds one generator's highlights and draws each of them on both bars.
 */
public class HighlightModel{

	private HighlightSwitcher.HighlightGenerator generator;
	private List<IHighlight> highlights = null;

	public HighlightModel(HighlightSwitcher.HighlightGenerator generator){
		this.generator = generator;
	}

	/**
	 * The model is built before any history is loaded, so the history is read on first use.
	 */
	private List<IHighlight> getHighlights(){
		if(highlights == null){
			// Generated on first use only; this model never regenerates the list.
			highlights = generator.generate(ReplayStatus.getOperationHistory());
		}
		return highlights;
	}

	public void drawHighlights(GC gc, Device device, TimeLineBars bars){
		for(IHighlight highlight : getHighlights()){
			highlight.draw(gc, device, bars.getOverallBar());
			highlight.draw(gc, device, bars.getPartialBar());
		}
	}

	/**
	 * The description of a highlight whose span holds the time, or null.
	 */
	public String getDescription(long time){
		for(IHighlight highlight : getHighlights()){
			// Both ends of a span count as inside. Highlights with no description are passed over,
			// and the first match wins.
			if(highlight.getTimeFrom() <= time && time <= highlight.getTimeTo() && highlight.getDescription() != null){
				return highlight.getDescription();
			}
		}
		return null;
	}
}
