/*
 * Mutable holder of a city id and a name.
 */
package cf.web.bean;

import cf.web.bib.BibGeral;

public class Cidade {
	
	private int cidade_Id;
	private String nome;
	
	public void setCidade_Id(int nCidade_Id) {
		this.cidade_Id = nCidade_Id;
	}
	
	public void setNome(String cNome) {
		// BibGeral.verificaStringVazia turns null into "" and the exact texts "anyType{}" or
		// "null" into a single space.
		this.nome = BibGeral.verificaStringVazia(cNome);
	}	
	
	public int getCidade_Id() {
		return this.cidade_Id; 
	}	
	
	public String getNome() {
		return this.nome;
	}	
	

}
