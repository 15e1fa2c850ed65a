// Stand-in for the AIR runtime's FREExtension (the AIR SDK's Java API, which no registry serves):
// the interface that the runtime loads an extension through.
package com.adobe.fre;

public interface FREExtension
{
	void initialize();

	FREContext createContext( String contextType );

	void dispose();
}
