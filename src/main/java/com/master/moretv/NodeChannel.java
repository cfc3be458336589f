/*
 * Pairs a Channel with its position and a program name; the two-argument setNodeChannel leaves
 * nProgramName untouched, so a reused instance keeps its earlier program name.
 */
package com.master.moretv;

import com.master.model.program.Channel;

import java.io.Serializable;

public class NodeChannel implements Serializable{

	/**
	 * 构造函数
	 */
	public NodeChannel(){
		super();
	}
	
	private static final long serialVersionUID = 1L;
	/**电视台位置*/
	public int nTypePosition;
	/**电视台频道信息*/
	public Channel nChannel;
	/**电视台频道的节目名称*/
	public String nProgramName;
	
	public void setNodeChannel(int position,Channel channel){
		nTypePosition=position;
		nChannel=channel;
	}
	public void setNodeChannel(int position,Channel channel,String programName){
		nTypePosition=position;
		nChannel=channel;
		nProgramName=programName;
	}
}
