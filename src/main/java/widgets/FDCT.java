/*
 * Runs a separable 8x8 forward DCT: each row is transformed, then each column of the row results,
 * using butterfly sums and differences with the DCT coefficients.
 */
package widgets;

public class FDCT implements DCT{

	/**
	 * Input must be at least 8x8; it is copied first, so ablk is left unchanged and a new array is
	 * returned. For a constant block of 10, each row pass gives 0.5*C4*80 in column 0 and 0
	 * elsewhere. The column pass then gives about 80 at [0][0] and 0 everywhere else.
	 */
	public static double[][] fDctTransform(double[][] ablk) {
		double S0734 = 0.0D;
		double S1625 = 0.0D;
		double D0734 = 0.0D;
		double D1625 = 0.0D;
		double[][] blk = new double[8][8]; // the re-formed 8*8 array
		for (int tt = 0; tt < 8; tt++) {
			for (int r = 0; r < 8; r++) {
				blk[tt][r] = ablk[tt][r];
			}
		}
		// 先水平FDCT后垂直FDCT
		double S07, S16, S25, S34, D07, D16, D25, D34; // 临时变量
		// 水平FDCT变换
		for (int i = 0; i <= 7; i++) { // 对矩阵的行
			S07 = blk[i][0] + blk[i][7];
			S16 = blk[i][1] + blk[i][6];
			S25 = blk[i][2] + blk[i][5];
			S34 = blk[i][3] + blk[i][4];
			S0734 = S07 + S34;
			S1625 = S16 + S25;
			D07 = blk[i][0] - blk[i][7];
			D16 = blk[i][1] - blk[i][6];
			D25 = blk[i][2] - blk[i][5];
			D34 = blk[i][3] - blk[i][4];
			// Despite the name, this is the difference of the even-part sums, which feeds outputs
			// 2 and 6.
			D0734 = S07 - S34;
			D1625 = S16 - S25;
			// Every output is scaled by 0.5, so the two passes together scale the block by 0.25
			// besides the coefficients.
			blk[i][0] = 0.5D * (C4 * (S0734 + S1625));
			blk[i][1] = 0.5D * (C1 * D07 + C3 * D16 + C5 * D25 + C7 * D34);
			blk[i][2] = 0.5D * (C2 * D0734 + C6 * D1625);
			blk[i][3] = 0.5D * (C3 * D07 - C7 * D16 - C1 * D25 - C5 * D34);
			blk[i][4] = 0.5D * (C4 * (S0734 - S1625));
			blk[i][5] = 0.5D * (C5 * D07 - C1 * D16 + C7 * D25 + C3 * D34);
			blk[i][6] = 0.5D * (C6 * D0734 - C2 * D1625);
			blk[i][7] = 0.5D * (C7 * D07 - C5 * D16 + C3 * D25 - C1 * D34);
		}
		// 垂直FDCT变换
		for (int j = 0; j <= 7; j++) { // 对每列
			S07 = blk[0][j] + blk[7][j];
			S16 = blk[1][j] + blk[6][j];
			S25 = blk[2][j] + blk[5][j];
			S34 = blk[3][j] + blk[4][j];
			S0734 = S07 + S34;
			S1625 = S16 + S25;
			D07 = blk[0][j] - blk[7][j];
			D16 = blk[1][j] - blk[6][j];
			D25 = blk[2][j] - blk[5][j];
			D34 = blk[3][j] - blk[4][j];
			D0734 = S07 - S34;
			D1625 = S16 - S25;
			blk[0][j] = 0.5D * (C4 * (S0734 + S1625));
			blk[1][j] = 0.5D * (C1 * D07 + C3 * D16 + C5 * D25 + C7 * D34);
			blk[2][j] = 0.5D * (C2 * D0734 + C6 * D1625);
			blk[3][j] = 0.5D * (C3 * D07 - C7 * D16 - C1 * D25 - C5 * D34);
			blk[4][j] = 0.5D * (C4 * (S0734 - S1625));
			blk[5][j] = 0.5D * (C5 * D07 - C1 * D16 + C7 * D25 + C3 * D34);
			blk[6][j] = 0.5D * (C6 * D0734 - C2 * D1625);
			blk[7][j] = 0.5D * (C7 * D07 - C5 * D16 + C3 * D25 - C1 * D34);
		}
		return blk;
	}
}
