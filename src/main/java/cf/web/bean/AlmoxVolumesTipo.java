package cf.web.bean;

/**
 * One volume type, such as a box or a bag. aluminio is kept as the int the server sends.
 */
public class AlmoxVolumesTipo {
	
	private int _id;
	private String descricao;
	private int aluminio;
	
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public String getDescricao() {
		return descricao;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	public int getAluminio() {
		return aluminio;
	}
	public void setAluminio(int aluminio) {
		this.aluminio = aluminio;
	}

}
