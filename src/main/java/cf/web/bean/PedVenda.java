/*
 * Mutable order record that gathers header data: a client and a transportador, both Clifor, a
 * Rota, a Date, and text, number and position fields. Every String setter routes through
 * BibGeral.verificaStringVazia, so text set through a setter is never null, and the placeholder
 * texts "anyType{}" and "null" are stored as a single space. The numeric and object setters store
 * their values as given.
 */
package cf.web.bean;

import cf.web.bib.BibGeral;

import java.util.Date;

public class PedVenda {
	
	private int pedvenda_Id;
	private Clifor clifor;
	/**
	 * The day is a Date and the time is a separate String; the getter returns this same Date
	 * object, so changes made to it show up here.
	 */
	private Date data;
	private String hora;
	private String situacao;
	private double valorTotal;
	private Rota rota;
	/**
	 * Same Clifor type as clifor but a separate reference, so the two can point at different
	 * records.
	 */
	private Clifor transportador;
	private int prioridade;
	/**
	 * The four posicao fields are independent strings, each cleaned the same way when set.
	 */
	private String posicao01;
	private String posicao02;
	private String posicao03;
	private String posicao04;
	/**
	 * Set directly and not derived from any other field in this class; it defaults to 0 like the
	 * other ints.
	 */
	private int quantidadeProdutos;
	private int almoxSeparaCab_id;
	
	
	public int getPedvenda_Id() {
		return this.pedvenda_Id;
	}
	public void setPedvenda_Id(int pedvenda_Id) {
		this.pedvenda_Id = pedvenda_Id;
	}
	
	
	
	public Clifor getClifor() {
		return this.clifor;
	}
	public void setClifor(Clifor clifor) {
		this.clifor = clifor;
	}
	
	
	public Date getData() {
		return this.data;
	}
	public void setData(Date data) {
		this.data = data;
	}
	
	public String getHora() {
		return this.hora;
	}
	public void setHora(String hora) {
		this.hora = BibGeral.verificaStringVazia(hora);
	}
	

	
	public String getSituacao() {
		return this.situacao;
	}
	public void setSituacao(String situacao) {
		this.situacao = BibGeral.verificaStringVazia(situacao);
	}
	
	
	
	public double getValorTotal() {
		return this.valorTotal;
	}
	public void setValorTotal(double valorTotal) {
		this.valorTotal = valorTotal;
	}
	
	
	
	public Rota getRota() {
		return rota;
	}
	public void setRota(Rota rota) {
		this.rota = rota;
	}
	
	
	
	public Clifor getTransportador() {
		return transportador;
	}
	public void setTransportador(Clifor transportador) {
		this.transportador = transportador;
	}
	
	
	
	public int getPrioridade() {
		return prioridade;
	}
	public void setPrioridade(int prioridade) {
		this.prioridade = prioridade;
	}
	
	
	public String getPosicao01() {
		return posicao01;
	}
	public void setPosicao01(String posicao01) {
		this.posicao01 = BibGeral.verificaStringVazia(posicao01);
	}
	
	
	public String getPosicao02() {
		return posicao02;
	}
	public void setPosicao02(String posicao02) {
		this.posicao02 = BibGeral.verificaStringVazia(posicao02);
	}
	
	
	public String getPosicao03() {
		return posicao03;
	}
	public void setPosicao03(String posicao03) {
		this.posicao03 = BibGeral.verificaStringVazia(posicao03);
	}
	
	
	
	public String getPosicao04() {
		return posicao04;
	}	
	public void setPosicao04(String posicao04) {
		this.posicao04 = BibGeral.verificaStringVazia(posicao04);
	}
	
	
	public int getQuantidadeProdutos() {
		return quantidadeProdutos;
	}
	public void setQuantidadeProdutos(int quantidadeProdutos) {
		this.quantidadeProdutos = quantidadeProdutos;
	}	
	public int getAlmoxSeparaCab_id() {
		return almoxSeparaCab_id;
	}
	
	public void setAlmoxSeparaCab_id(int almoxSeparaCab_id) {
		this.almoxSeparaCab_id = almoxSeparaCab_id;	
	}
	
	
	

}
