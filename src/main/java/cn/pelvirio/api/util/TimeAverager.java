/*
 * Pairs a TimeCounter with an Averager so that repeated timings can be averaged. start begins
 * timing; end or endAndRestart reads the counter's duration, stores it in the averager as a Long
 * and also returns it; average, print and clear act only on the stored durations.
 */
package cn.pelvirio.api.util;

/** This class combines TimeCounter and Averager to count and average time */
public class TimeAverager {
	private TimeCounter tc;
	private Averager av;
	
	public TimeAverager(){
		tc = new TimeCounter();
		av = new Averager();
	}
	
	/** start the time counter */
	public long start(){
		return tc.start();
	}
	
	/** stop the time counter, and add new time to average */
	public long end(){
		long time = tc.duration();
		av.add(time);
		return time;
	}
	
	/** stop the time counter, add new time to average and restart */
	public long endAndRestart(){
		long time = tc.durationRestart();
		av.add(time);
		return time;
	}
	
	/** @return the average of the times accumulated */
	public Number average(){
		return av.getAverage();
	}
	
	/** print the times accumulated and the size of the list */
	public void print(){
		av.print();
	}
	
	/** clear the accumulated times */
	public void clear(){
		av.clear();
	}
}
