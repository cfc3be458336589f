/*
 * Flattens one EPGData into a single indexed list of program names. Playback items come first when
 * there are any, then one live entry when getZhiboName is non-empty, then the trailer entries.
 * setItems keeps only the first element it is given and caches whether playback items exist. size,
 * get, hasItems and both index-classifying methods rely on that same layout, and before setItems
 * they see no data.
 */
package com.master.view;

import com.master.epg.EPGData;
import com.master.epg.PlaybackItem;

import java.util.List;

public class AdapterEPGItems extends AdapterItems {
	private EPGData epgDate;
	private boolean hasPlaybackItems = false;

	@Override
	public int size() {
		// Counts the playback items (when the cached flag is set), plus the trailers, plus one
		// slot for a live name. For example, 3 playback items, 5 trailers and a live name give 9.
		return this.epgDate != null ? (this.hasPlaybackItems ? this.epgDate
				.getPlaybackItems().size()
				+ epgDate.getPlaytrailerItems().size()
				+ (!hasZhiboName() ? 0 : 1) : epgDate.getPlaytrailerItems()
				.size() + (!hasZhiboName() ? 0 : 1)) : 0;
	}

	@Override
	public String get(int item_index) {
		String item = "";
		if (this.hasPlaybackItems) {
			if (this.epgDate != null) {
				int playbackSize = epgDate.getPlaybackItems().size();
				// An index below playbackSize maps straight to a playback item. Any other index is
				// shifted down so that 0 means the first slot after the playback block.
				if (item_index <= (playbackSize - 1)) {
					item = epgDate.getPlaybackItems().get(item_index)
							.getProgramname();
				} else {
					item_index = item_index - playbackSize;
					// After the shift, 0 is the live name when one exists and trailers start at 1.
					// With 3 playback items and a live name, index 4 becomes 1 and reads trailer
					// 0.
					item = hasZhiboName() ? ((item_index == 0) ? getZhiboProgramName()
							: epgDate.getPlaytrailerItems().get(
									item_index - 1))
							: epgDate.getPlaytrailerItems().get(item_index);

				}
			}
		} else {
			item = epgDate != null ? (hasZhiboName() ? (item_index == 0 ? getZhiboProgramName()
					: epgDate.getPlaytrailerItems().get(item_index - 1))
					: epgDate.getPlaytrailerItems().get(item_index)) : "";
		}
		return item;
	}

	@Override
	public void setItems(List<?> items) {
		if(items!=null&&items.size()>0){
			this.epgDate = (EPGData) items.get(0);
		}else{
			this.epgDate = null;
		}
		// The flag is recomputed on every call so the index layout follows the new data. A null or
		// empty list clears both the data and the flag.
		this.hasPlaybackItems = hasPlaybackItemsBeforeLiveEPGs();
	}

	@Override
	public boolean hasPlaybackItemsBeforeLiveEPGs() {
		boolean has = false;
		if (this.epgDate != null) {
			List<PlaybackItem> playbackItems = epgDate.getPlaybackItems();
			if ((playbackItems != null) && (playbackItems.size() > 0)) {
				has = true;
			}
		}

		return has;
	}

	private boolean hasZhiboName() {
		String zhibo = getZhiboProgramName();
		// An empty name and a null name both mean there is no live entry.
		boolean res = !"".equals(zhibo) && zhibo != null;
		return res;
	}

	@Override
	public String getZhiboProgramName() {
		return epgDate != null ? epgDate.getZhiboName() : "";
	}

	@Override
	public boolean hasItems() {
		boolean has = false;
		// When playback items exist, a nonzero count of playback items plus trailers decides the
		// result. Otherwise trailers or a live name are enough.
		if (this.hasPlaybackItems) {
			if ((this.epgDate != null)
					&& ((this.epgDate.getPlaybackItems().size() + this.epgDate
							.getPlaytrailerItems().size()) > 0)) {
				has = true;
			}
		} else {
			if ((this.epgDate != null)
					&& (((this.epgDate.getPlaytrailerItems().size()) > 0) || hasZhiboName())) {
				has = true;
			}
		}
		return has;
	}
	@Override
	public boolean isZhiboProgramItem(int itemIndex) {
		boolean isZhibo = true;
		if(hasZhiboName()){
			if(hasPlaybackItems){
				int playbackSize = epgDate.getPlaybackItems().size();
				// The live entry sits right after the playback block, so only the index equal to
				// playbackSize qualifies. Without a live name, no index does.
				if((itemIndex-playbackSize)!=0){
					isZhibo = false;
				}
			}else{
				if(itemIndex!=0){
					isZhibo = false;
				}
			}
		}else{
			isZhibo = false;
		}
		return isZhibo;
	}

	@Override
	public boolean isPlaybackItemInLiveEPG(int itemIndex) {
		boolean playbackItemInPlaytrailers = false;
		if(hasPlaybackItems){
			int playbackSize = epgDate.getPlaybackItems().size();
			// Any index inside the leading playback block counts as a playback item.
			if((itemIndex-playbackSize)<0){
				playbackItemInPlaytrailers = true;
			}
		}
		return playbackItemInPlaytrailers;
	}
}
