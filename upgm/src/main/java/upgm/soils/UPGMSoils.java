/*
 * Builds per-layer soil arrays from a SoilType. Layer thickness is converted from cm to mm,
 * cumulative bottom depths are derived and bulk density is taken over. Every other per-layer array
 * is sized to the layer count, with fixed starting values set only for the top layer. If depth_h
 * is empty, the writes at index 0 throw ArrayIndexOutOfBoundsException.
 */
package upgm.soils;

import ages.types.SoilType;

@SuppressWarnings("unused")
public class UPGMSoils {

	public double[] asdblk;
	public double aszrgh;
	public double asxrgs;
	public double asargo; //carbon
	
	public int    nslay;
	public double[] aszlyt;
	public double[] aszlyd;
	public double[] asfcla; //clay
	
	//UPGM extension.
	public double[] ahtsmn;
	public double[] as0ph;
	public double[] asfcce;
	public double[] asfcec;
    public double[] asfom;
    public double[] asfsmb;
    public double[] asftap;
    public double[] asftan;
    public double asmno3;
    
    public UPGMSoils (SoilType soil) {
    	this.nslay =  soil.depth_h.length;
    	this.aszlyt = new double[soil.depth_h.length];
    	// layer thickness, cm to mm
    	for (int i=0; i<aszlyt.length;i++)
    		aszlyt[i]=soil.depth_h[i]*10;
    	// This shares the SoilType's array reference instead of copying it, so a change made
    	// through either object is seen by both.
    	this.asdblk = soil.bulkDensity_h; 
    	
    	// For example, thicknesses of 100, 200 and 300 mm give bottom depths of 100, 300 and 600
    	// mm.
    	this.aszlyd = new double[aszlyt.length];
    	// cumulative depth to the bottom of each layer
    	for (int i=0; i<aszlyd.length;i++)
    		this.aszlyd[i] = aszlyt[i]+(i>0?aszlyd[i-1]:0.0);  
    	this.asfcla = new double[nslay]; //clay
    	// Only the top layer gets a value; deeper layers keep Java's default of 0.0.
    	this.asfcla[0]=20;
    	
        this.ahtsmn = new double[nslay];
        this.ahtsmn[0]=22.0;
        this.as0ph = new double[nslay];
        this.asfcce = new double[nslay];
        this.asfcce[0]=0.0;
        this.asfcec = new double[nslay];
        this.asfcec[0]=0.0;
        this.asfom = new double[nslay];
        this.asfom[0]=3.0;
        this.asfsmb = new double[nslay];
        this.asftap = new double[nslay];
        this.asftap[0]=0.0;
        this.asftan = new double[nslay];
        this.asftan[0]=0.0;
        this.asmno3 = 0.0;
    		
   }

}
