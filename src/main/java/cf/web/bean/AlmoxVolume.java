/*
 * Plain mutable holder that links an order id and an area id to an int volume and an
 * AlmoxVolumesTipo object; every setter stores its argument unchanged.
 */
package cf.web.bean;

public class AlmoxVolume {
	
	private int _id;
	private int pedvenda_Id;
	private int almoxArea_id;
	private int volume;
	/**
	 * Held as a full object reference, unlike the two int ids above, and stays null until
	 * setAlmoxVolumesTipo is called.
	 */
	private AlmoxVolumesTipo almoxVolumesTipo;
	
	
	public int get_id() {
		return _id; 
	}
	public void set_id(int _id) { 
		this._id = _id;
	}	
	
	public int getPedvenda_Id() { 
		return pedvenda_Id;
	}
	public void setPedvenda_Id(int pedvenda_Id) {
		this.pedvenda_Id = pedvenda_Id;
	}
	     
	public int getAlmoxArea_id() {
		return almoxArea_id;
	}
	public void setAlmoxArea_id(int almoxArea_id) {
		this.almoxArea_id = almoxArea_id;
	}
	 
	
	public int getVolume() {
		return volume;
	}
	public void setVolume(int volume) {
		this.volume = volume;
	}

	public AlmoxVolumesTipo getAlmoxVolumesTipo() {
		return almoxVolumesTipo;
	}

	public void setAlmoxVolumesTipo(AlmoxVolumesTipo almoxVolumesTipo) {
		this.almoxVolumesTipo = almoxVolumesTipo;
	} 
	
	
	 	

}
