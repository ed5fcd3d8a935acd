/*
 * Mutable holder of an id, a name and a Cidade reference.
 */
package cf.web.bean;

import cf.web.bib.BibGeral;

public class Clifor {
	
	private int clifor_Id;
	private String nome;
	private Cidade cidade; 
	
	public int getClifor_Id() {
		return clifor_Id;
	}
	public void setClifor_Id(int clifor_Id) {
		this.clifor_Id = clifor_Id;
	}
	
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		// The name is cleaned on set, so null gives "" and "anyType{}" or "null" gives " ".
		this.nome = BibGeral.verificaStringVazia(nome);
	}
	
	
	public Cidade getCidade() {
		return cidade;
	}
	public void setCidade(Cidade cidade) {
		this.cidade = cidade;
	}
	
	
	

}
