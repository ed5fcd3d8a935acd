/*
 * Flat record for one order line: order header values, client, route and carrier each as a code
 * plus a name, and product values with group and subgroup ids and names, a quantity, a note and an
 * int Checado. It holds no nested objects, unlike PedVenda, and every setter stores its argument
 * unchanged without BibGeral cleaning, so null or placeholder text stays as given.
 */
package cf.web.bean;

public class PedidoProduto {
	
	/**
	 * Fields start with a capital letter, so the setters assign them without this.; the parameter
	 * names differ only in case, which keeps them from shadowing the fields.
	 */
	private int Pedvenda_id;
	private int Prioridade;
	/**
	 * Date and time are plain Strings here, not a Date as in PedVenda, and no format is checked
	 * when they are set.
	 */
	private String Data;
	private String Hora;
	private String Vendedor;
	private int PedVendaItemId;
	private int CliCodigo;
	private String CliNome;
	/**
	 * Each code and name pair is set separately, and nothing here keeps RotaCodigo and RotaNome
	 * consistent with each other.
	 */
	private int RotaCodigo;
	private String RotaNome;
	private int TranspCodigo;
	private String TranspNome;
	/**
	 * ProdId is an int key while CodFab is text; the two are stored side by side with no
	 * cross-check.
	 */
	private int ProdId;
	private String CodFab;
	private String ProdNome;
	private String Unidade;
	private String Local;
	private int ProdGrupoId;
	private String ProdGrupoNome;
	private int ProdSubGrupoId;
	private String ProdSubGrupoNome;
	/**
	 * Quantity is a double, so it can hold fractional amounts, while the ids and codes are ints.
	 */
	private double Quantidade;
    private String Observacao; 
    /**
     * An int rather than a boolean; the class puts no range on its value, and it defaults to 0.
     */
    private int Checado;
	

	public int getPedvenda_id() {
		return Pedvenda_id;
	}
	public void setPedvenda_id(int pedvenda_id) {
		Pedvenda_id = pedvenda_id;
	}
	
	public int getPrioridade() {
		return Prioridade;
	}
	public void setPrioridade(int prioridade) {
		Prioridade = prioridade;
	}
	
	public String getData() {
		return Data;
	}
	public void setData(String data) {
		Data = data;
	}

	public String getHora() {
		return Hora;
	}
	public void setHora(String hora) {
		Hora = hora;
	}

	public int getCliCodigo() {
		return CliCodigo;
	}
	public void setCliCodigo(int cliCodigo) {
		CliCodigo = cliCodigo;
	}
	
	public String getCliNome() {
		return CliNome;
	}
	public void setCliNome(String cliNome) {
		CliNome = cliNome;
	}

	public int getRotaCodigo() {
		return RotaCodigo;
	}
	public void setRotaCodigo(int rotaCodigo) {
		RotaCodigo = rotaCodigo;
	}
	
	public String getRotaNome() {
		return RotaNome;
	}
	public void setRotaNome(String rotaNome) {
		RotaNome = rotaNome;
	}

	public int getTranspCodigo() {
		return TranspCodigo;
	}
	public void setTranspCodigo(int transpCodigo) {
		TranspCodigo = transpCodigo;
	}
	public String getTranspNome() {
		return TranspNome;
	}
	public void setTranspNome(String transpNome) {
		TranspNome = transpNome;
	}

	public String getVendedor() {
		return Vendedor;
	}
	public void setVendedor(String vendedor) {
		Vendedor = vendedor;
	}

	public int getPedVendaItemId() {
		return PedVendaItemId;
	}
	public void setPedVendaItemId(int pedVendaItemId) {
		PedVendaItemId = pedVendaItemId;
	}
	public int getProdId() {
		return ProdId;
	}
	public void setProdId(int prodId) {
		ProdId = prodId;
	}

	public String getCodFab() {
		return CodFab;
	}
	public void setCodFab(String codFab) {
		CodFab = codFab;
	}
	
	public String getProdNome() {
		return ProdNome;
	}
	public void setProdNome(String prodNome) {
		ProdNome = prodNome;
	}

	public String getUnidade() {
		return Unidade;
	}
	public void setUnidade(String unidade) {
		Unidade = unidade;
	}

	public String getLocal() {
		return Local;
	}
	public void setLocal(String local) {
		Local = local;
	}

	public int getProdGrupoId() {
		return ProdGrupoId;
	}
	public void setProdGrupoId(int prodGrupoId) {
		ProdGrupoId = prodGrupoId;
	}

	public String getProdGrupoNome() {
		return ProdGrupoNome;
	}
	public void setProdGrupoNome(String prodGrupoNome) {
		ProdGrupoNome = prodGrupoNome;
	}

	public int getProdSubGrupoId() {
		return ProdSubGrupoId;
	}
	public void setProdSubGrupoId(int prodSubGrupoId) {
		ProdSubGrupoId = prodSubGrupoId;
	}

	public String getProdSubGrupoNome() {
		return ProdSubGrupoNome;
	}
	public void setProdSubGrupoNome(String prodSubGrupoNome) {
		ProdSubGrupoNome = prodSubGrupoNome;
	}

	public double getQuantidade() {
		return Quantidade;
	}
	public void setQuantidade(double quantidade) {
		Quantidade = quantidade;
	}

	public String getObservacao() {
		return Observacao;
	}
	public void setObservacao(String observacao) {
		Observacao = observacao;
	}

	public int getChecado() {
		return Checado;
	}
	public void setChecado(int checado) {
		Checado = checado;
	}
	
	

}
