/*
 * Mutable route holder of an int id and a name; setNome cleans the name through
 * BibGeral.verificaStringVazia.
 */
package cf.web.bean;

import cf.web.bib.BibGeral;

public class Rota {
	
	private int rota_Id;
	private String nome;	
	
	public int getRota_Id() {
		return rota_Id;
	}
	
	public void setRota_Id(int rota_Id) {
		this.rota_Id = rota_Id;
	}
	
	public String getNome() {
		return nome;
	}
	
	public void setNome(String nome) {
		this.nome = BibGeral.verificaStringVazia(nome);
	}
	
	
	

}
