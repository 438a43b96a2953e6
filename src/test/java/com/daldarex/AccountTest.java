package com.daldarex;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;

public class AccountTest extends AppTestBase {

	@Test
	public void registerStoresTheUser() {
		assertNotNull(signIn(newMobile()));
	}
}
