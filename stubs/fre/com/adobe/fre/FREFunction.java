// Stand-in for the AIR runtime's FREFunction (the AIR SDK's Java API, which no registry serves):
// a function that ActionScript calls by name.
package com.adobe.fre;

public interface FREFunction
{
	FREObject call( FREContext context, FREObject[] args );
}
